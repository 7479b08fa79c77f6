package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.core.LogoutManager
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Deletes the signed-in account. An email/password account confirms with its password first. After
 * the deletion the local session is cleared and onLogoutClick leads to login.
 */
@Composable
fun DeleteAccountScreen(
    onBackClick: () -> Unit,
    onLogoutClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user = FirebaseAuth.getInstance().currentUser ?: return
    val usesPassword = user.providerData.any { it.providerId == "password" }

    var password by remember { mutableStateOf("") }
    var understood by remember { mutableStateOf(false) }
    var showConfirm by remember { mutableStateOf(false) }
    var isBusy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    fun deleteAccount() {
        scope.launch {
            isBusy = true
            try {
                if (usesPassword) {
                    user.reauthenticate(EmailAuthProvider.getCredential(user.email ?: "", password)).await()
                }
                user.delete().await()
                // The account is gone; clear what this device still holds of the session.
                runCatching { LogoutManager(context).logout() }
                onLogoutClick()
            } catch (e: Exception) {
                error = e.message ?: "Failed to delete account"
            } finally {
                isBusy = false
            }
        }
    }

    InstaScreen(title = "Delete Account", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Outlined.Warning,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error,
                modifier = Modifier.size(40.dp)
            )
            Text("This cannot be undone", style = MaterialTheme.typography.titleMedium)
            Text(
                "Deleting your account permanently removes your sign-in. You will be signed out on this device.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            if (usesPassword) {
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it; error = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = understood, onCheckedChange = { understood = it })
                Text("I understand that my account will be deleted", style = MaterialTheme.typography.bodyMedium)
            }
            Button(
                onClick = { showConfirm = true },
                enabled = understood && (!usesPassword || password.isNotEmpty()) && !isBusy,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isBusy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text("Delete Account")
            }
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            title = { Text("Delete Account?") },
            text = { Text("Your account will be permanently deleted.") },
            confirmButton = {
                TextButton(onClick = {
                    showConfirm = false
                    deleteAccount()
                }) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) { Text("Cancel") }
            }
        )
    }
}
