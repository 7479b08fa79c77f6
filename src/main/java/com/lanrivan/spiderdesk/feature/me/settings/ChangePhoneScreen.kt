package com.lanrivan.spiderdesk.feature.me.settings

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Changes the account's phone number: a code is sent to the new number (phone verification as in
 * sign-up), the verified number replaces the account's, and users/{uid} records it.
 */
@Composable
fun ChangePhoneScreen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val auth = FirebaseAuth.getInstance()
    val user = auth.currentUser ?: return

    var phoneNumber by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var verificationId by remember { mutableStateOf<String?>(null) }
    var isBusy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    fun applyCredential(credential: PhoneAuthCredential) {
        scope.launch {
            isBusy = true
            try {
                user.updatePhoneNumber(credential).await()
                FirebaseFirestore.getInstance().collection("users").document(user.uid)
                    .set(mapOf("phoneNumber" to phoneNumber, "isPhoneVerified" to true), SetOptions.merge())
                    .await()
                Toast.makeText(context, "Phone number changed", Toast.LENGTH_SHORT).show()
                onBackClick()
            } catch (e: Exception) {
                error = e.message ?: "Failed to change phone number"
            } finally {
                isBusy = false
            }
        }
    }

    fun sendCode() {
        val activity = context.findActivity() ?: return
        isBusy = true
        error = null
        val options = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumber)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    isBusy = false
                    applyCredential(credential)
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    isBusy = false
                    error = e.message ?: "Verification failed"
                }

                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
                    isBusy = false
                    verificationId = id
                }
            })
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    InstaScreen(title = "Change Phone Number", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                "Current number: ${user.phoneNumber?.takeIf { it.isNotEmpty() } ?: "-"}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            OutlinedTextField(
                value = phoneNumber,
                onValueChange = { phoneNumber = it.trim(); verificationId = null; error = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("New phone number") },
                placeholder = { Text("+821012345678") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            OutlinedButton(
                onClick = { sendCode() },
                enabled = phoneNumber.isNotEmpty() && !isBusy,
                modifier = Modifier.fillMaxWidth()
            ) { Text(if (verificationId == null) "Send Code" else "Resend Code") }

            if (verificationId != null) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.filter(Char::isDigit).take(6); error = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Verification code") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
                Button(
                    onClick = { applyCredential(PhoneAuthProvider.getCredential(verificationId!!, code)) },
                    enabled = code.length == 6 && !isBusy,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    if (isBusy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    else Text("Verify and Save")
                }
            }
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
