package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSwitchItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

private const val GOOGLE_PROVIDER_ID = "google.com"

/**
 * Links or unlinks the user's Google account as a second way to sign in. Turning the switch on
 * runs the same Google account picker as the login screen.
 */
@Composable
fun SnsToggleScreen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user = FirebaseAuth.getInstance().currentUser ?: return
    val credentialManager = remember { CredentialManager.create(context) }

    var googleLinked by remember {
        mutableStateOf(user.providerData.any { it.providerId == GOOGLE_PROVIDER_ID })
    }
    var isBusy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    fun linkGoogle() {
        scope.launch {
            isBusy = true
            error = null
            try {
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId(context.getString(R.string.default_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()
                val credential = credentialManager.getCredential(context, request).credential
                if (credential is CustomCredential &&
                    credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                ) {
                    val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                    user.linkWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
                    googleLinked = true
                } else {
                    error = "No Google credential returned"
                }
            } catch (e: Exception) {
                error = e.message ?: "Failed to link Google"
            } finally {
                isBusy = false
            }
        }
    }

    fun unlinkGoogle() {
        scope.launch {
            isBusy = true
            error = null
            try {
                user.unlink(GOOGLE_PROVIDER_ID).await()
                googleLinked = false
            } catch (e: Exception) {
                error = e.message ?: "Failed to unlink Google"
            } finally {
                isBusy = false
            }
        }
    }

    InstaScreen(title = "SNS Linking", onBack = onBackClick) {
        Column(Modifier.fillMaxSize()) {
            InstaSectionHeader("LINKED ACCOUNTS")
            InstaSwitchItem(
                title = "Google",
                checked = googleLinked,
                onCheckedChange = { on ->
                    if (!isBusy) {
                        if (on) linkGoogle() else unlinkGoogle()
                    }
                },
                subtitle = if (googleLinked) "Linked" else "Not linked"
            )
            if (isBusy) {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            error?.let {
                Text(
                    it,
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
