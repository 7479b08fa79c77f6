package com.lanrivan.spiderdesk.feature.me.settings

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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Changes the sign-in email: the user confirms with the current password, the account's email is
 * replaced, and users/{uid}.email follows it.
 */
@Composable
fun ChangeEmailScreen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user = FirebaseAuth.getInstance().currentUser ?: return

    var newEmail by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isBusy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    InstaScreen(title = "Change Email", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                "Current email: ${user.email ?: "-"}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            OutlinedTextField(
                value = newEmail,
                onValueChange = { newEmail = it.trim(); error = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("New email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it; error = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Current password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            )
            Button(
                onClick = {
                    scope.launch {
                        isBusy = true
                        try {
                            user.reauthenticate(EmailAuthProvider.getCredential(user.email ?: "", password)).await()
                            user.updateEmail(newEmail).await()
                            FirebaseFirestore.getInstance().collection("users").document(user.uid)
                                .set(mapOf("email" to newEmail), SetOptions.merge()).await()
                            Toast.makeText(context, "Email changed", Toast.LENGTH_SHORT).show()
                            onBackClick()
                        } catch (e: Exception) {
                            error = e.message ?: "Failed to change email"
                        } finally {
                            isBusy = false
                        }
                    }
                },
                enabled = newEmail.isNotEmpty() && password.isNotEmpty() && !isBusy,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isBusy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text("Change Email")
            }
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
