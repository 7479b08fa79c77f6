package com.lanrivan.spiderdesk.feature.me.settings

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.UserProfileRepository
import com.lanrivan.spiderdesk.data.local.AppDatabase
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// Same handle format as registration (RegisterRepository): 3–20 letters, digits, '.', '_' or '-'.
private val handleRegex = Regex("^[a-zA-Z0-9._-]{3,20}$")

/**
 * Changes the user's @ID: the new handle is checked with UserProfileRepository's handle check and,
 * when free, written to users/{uid} (handle, handleLower).
 */
@Composable
fun ChangeIdScreen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val firestore = FirebaseFirestore.getInstance()
    // With no signed-in user only the screen and its back action are drawn.
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: run {
        InstaScreen(title = "Change ID", onBack = onBackClick) {}
        return
    }

    val userProfileRepository = remember {
        UserProfileRepository(
            auth = FirebaseAuth.getInstance(),
            firestore = firestore,
            storage = FirebaseStorage.getInstance(),
            cacheRepository = CacheRepository(AppDatabase.getDatabase(context))
        )
    }

    var currentHandle by remember { mutableStateOf("") }
    var handle by remember { mutableStateOf("") }
    // null: not checked yet for the text in the field.
    var isAvailable by remember { mutableStateOf<Boolean?>(null) }
    var isBusy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(uid) {
        try {
            currentHandle = firestore.collection("users").document(uid).get().await()
                .getString("handle") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    InstaScreen(title = "Change ID", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (currentHandle.isNotEmpty()) {
                Text(
                    "Current ID: @${currentHandle.removePrefix("@")}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            OutlinedTextField(
                value = handle,
                onValueChange = {
                    handle = it.trim()
                    isAvailable = null
                    message = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("New ID") },
                prefix = { Text("@") },
                singleLine = true,
                isError = isAvailable == false,
                supportingText = {
                    Text(
                        when (isAvailable) {
                            true -> "This ID is available"
                            false -> "This ID is already taken"
                            null -> "3–20 letters, numbers, '.', '_' or '-'"
                        }
                    )
                }
            )
            OutlinedButton(
                onClick = {
                    if (!handleRegex.matches(handle)) {
                        message = "Use 3–20 letters, numbers, '.', '_' or '-'"
                        return@OutlinedButton
                    }
                    scope.launch {
                        isBusy = true
                        val checked = handle
                        userProfileRepository.checkHandleAvailability(checked)
                            .onSuccess { if (handle == checked) isAvailable = it }
                            .onFailure { message = it.message ?: "Could not check this ID" }
                        isBusy = false
                    }
                },
                enabled = handle.isNotEmpty() && !isBusy,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Check Availability") }
            Button(
                onClick = {
                    scope.launch {
                        isBusy = true
                        try {
                            firestore.collection("users").document(uid).update(
                                mapOf(
                                    "handle" to handle,
                                    "handleLower" to handle.lowercase(),
                                    "updatedAt" to FieldValue.serverTimestamp()
                                )
                            ).await()
                            Toast.makeText(context, "ID changed", Toast.LENGTH_SHORT).show()
                            onBackClick()
                        } catch (e: Exception) {
                            message = e.message ?: "Failed to change ID"
                        } finally {
                            isBusy = false
                        }
                    }
                },
                enabled = isAvailable == true && !isBusy,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isBusy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text("Save")
            }
            message?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
