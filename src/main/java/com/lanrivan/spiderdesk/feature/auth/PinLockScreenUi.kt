package com.lanrivan.spiderdesk.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.me.settings.hashPin
import com.lanrivan.spiderdesk.security.PinSessionManager
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

private const val PIN_LENGTH = 6

// Not named PinLockScreen.kt: the Compose compiler would generate ComposableSingletons$PinLockScreenKt for
// it, the name the existing lambda holder in this package already has.

/**
 * App lock shown at start when userSettings/{uid}.pinSettings is enabled. The 6-digit PIN typed on
 * the keypad is hashed as PinSetupScreen stores it (salted PBKDF2, or SHA-256 for a PIN saved
 * without pinSalt) and compared with pinSettings.pinHash. A match keeps the PIN for this session
 * (PinSessionManager) and calls [onUnlockSuccess]; a mismatch clears the entry and shows an error.
 */
@Composable
fun PinLockScreen(
    onUnlockSuccess: () -> Unit,
    onBiometricClick: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val pin = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val checking = remember { mutableStateOf(false) }

    fun verify(entered: String) {
        checking.value = true
        scope.launch {
            try {
                val uid = FirebaseAuth.getInstance().currentUser?.uid
                    ?: throw IllegalStateException("Not signed in")
                val doc = FirebaseFirestore.getInstance()
                    .collection("userSettings").document(uid).get().await()
                val pinSettings = doc.data?.get("pinSettings") as? Map<*, *>
                val storedHash = pinSettings?.get("pinHash") as? String
                // A PIN saved with a salt is checked with PinSetupScreen's hashPin; one saved before
                // that, without a salt, is still a plain SHA-256.
                val salt = pinSettings?.get("pinSalt") as? String
                val enteredHash = if (salt != null) {
                    withContext(Dispatchers.Default) { hashPin(entered, salt) }
                } else sha256Hex(entered)
                if (storedHash != null && storedHash == enteredHash) {
                    PinSessionManager.setPin(entered)
                    onUnlockSuccess()
                } else {
                    errorMessage.value = "Wrong PIN. Try again."
                    pin.value = ""
                }
            } catch (e: Exception) {
                errorMessage.value = "Could not check the PIN"
                pin.value = ""
            } finally {
                checking.value = false
            }
        }
    }

    fun onDigit(d: Char) {
        if (checking.value || pin.value.length >= PIN_LENGTH) return
        errorMessage.value = null
        pin.value += d
        if (pin.value.length == PIN_LENGTH) verify(pin.value)
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text("Enter PIN", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(8.dp))
            Text(
                "Enter your 6-digit PIN to unlock the app",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(24.dp))

            // PIN 표시 (● ● ● ● ● ●)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                repeat(PIN_LENGTH) { index ->
                    Surface(
                        modifier = Modifier.size(14.dp),
                        shape = CircleShape,
                        color = if (index < pin.value.length) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                    ) {}
                }
            }

            Spacer(Modifier.height(16.dp))
            Box(modifier = Modifier.height(24.dp), contentAlignment = Alignment.Center) {
                when {
                    checking.value -> CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    errorMessage.value != null -> Text(
                        errorMessage.value!!,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(Modifier.height(24.dp))

            // 키패드: 1-9, 지문 / 0 / 지우기
            listOf("123", "456", "789").forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    row.forEach { d -> PinKey(d.toString()) { onDigit(d) } }
                }
                Spacer(Modifier.height(12.dp))
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBiometricClick, modifier = Modifier.size(72.dp)) {
                    `ComposableSingletons$PinLockScreenKt`.`lambda-1`()
                }
                PinKey("0") { onDigit('0') }
                IconButton(
                    onClick = {
                        if (!checking.value && pin.value.isNotEmpty()) pin.value = pin.value.dropLast(1)
                    },
                    modifier = Modifier.size(72.dp),
                ) {
                    `ComposableSingletons$PinLockScreenKt`.`lambda-2`()
                }
            }
        }
    }
}

@Composable
private fun PinKey(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.size(72.dp), shape = CircleShape) {
        Text(label, fontSize = 26.sp)
    }
}

private fun sha256Hex(pin: String): String =
    MessageDigest.getInstance("SHA-256").digest(pin.toByteArray())
        .joinToString("") { "%02x".format(it) }
