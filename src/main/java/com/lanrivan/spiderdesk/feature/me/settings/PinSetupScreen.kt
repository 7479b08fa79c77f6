/*
 * A two-step Compose screen takes a six-digit PIN and then asks for it again. When the second
 * entry reaches six digits, it calls savePin. savePin compares the two entries and returns to step
 * one if they differ. Otherwise it launches a coroutine on the screen's scope that writes a salted
 * PBKDF2 hash and its salt into the user's settings document. It then tries to move the encryption
 * key under the PIN, stores the PIN in PinSessionManager, and calls onBack. The remembered states
 * pin, confirmPin, step, errorMessage and isLoading are shared: the composable reads them to draw,
 * and savePin writes them from its coroutine.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.security.EncryptionManager
import com.lanrivan.spiderdesk.security.PinSessionManager
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@Composable
fun PinSetupScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val db = FirebaseFirestore.getInstance()

    val auth = FirebaseAuth.getInstance()
    // With no signed-in user the composable returns here, so the screen draws nothing and
    // remembers no state.
    val uid = auth.currentUser?.uid ?: return
    val context = LocalContext.current


    // The application context is what savePin later hands to EncryptionManager.
    val appContext = context.applicationContext
    val pin = remember { mutableStateOf("") }
    val confirmPin = remember { mutableStateOf("") }
    // step chooses which entry the field edits, the title texts, and whether the Back button
    // shows.
    val step = remember { mutableStateOf(1) } // 1: PIN 입력, 2: PIN 확인
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }

    InstaScreen(
        title = "Set PIN",
        onBack = onBack
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(48.dp))

            // 제목
            Text(
                text = if (step.value == 1) "Enter a 6-digit PIN" else "Confirm your PIN",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = if (step.value == 1)
                    "This PIN will be required to open the app"
                else
                    "Enter the same PIN again to confirm",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(32.dp))

            // PIN 입력 필드
            OutlinedTextField(
                value = if (step.value == 1) pin.value else confirmPin.value,
                onValueChange = { value ->
                    if (value.length <= 6 && value.all { it.isDigit() }) {
                        // Reached only for input of at most six digits. Anything else, such as a
                        // pasted "12a" or a seventh digit, is dropped and the field keeps its old
                        // value. Any accepted keystroke clears the previous error.
                        errorMessage.value = null
                        if (step.value == 1) {
                            pin.value = value
                            if (value.length == 6) {
                                // The sixth digit moves straight to the confirm step, where the
                                // field shows confirmPin instead of pin.
                                step.value = 2
                            }
                        } else {
                            confirmPin.value = value
                            if (value.length == 6) {

                                // There is no submit button. The save starts the moment the
                                // confirmation reaches six digits.
                                savePin(scope, pin, confirmPin, errorMessage, step, db, uid, appContext, onBack, isLoading)

                            }
                        }
                    }
                },
                modifier = Modifier.width(200.dp),
                textStyle = androidx.compose.material3.LocalTextStyle.current.copy(
                    textAlign = TextAlign.Center
                ),
                label = { Text("PIN") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword
                ),
                singleLine = true,
                isError = false
            )

            // PIN 표시 (● ● ● ● ● ●)
            Spacer(modifier = Modifier.height(8.dp))
            // The dots follow whichever entry the current step edits, e.g. "123" lights three of
            // the six.
            val currentPin = if (step.value == 1) pin.value else confirmPin.value
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(6) { index ->
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .then(
                                if (index < currentPin.length)
                                    Modifier
                                else
                                    Modifier
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // A filled dot uses the primary color and an empty one a faint outline, so
                        // only the color marks typed digits.
                        Surface(
                            modifier = Modifier.size(12.dp),
                            shape = MaterialTheme.shapes.small,
                            color = if (index < currentPin.length)
                                MaterialTheme.colorScheme.primary
                            else
                                MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                        ) {}
                    }
                }
            }

            // 에러 메시지
            errorMessage.value?.let { error ->
                Spacer(modifier = Modifier.height(16.dp))
                // The error stays visible until the next accepted keystroke or the Back button
                // clears it.
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // 로딩 표시
            if (isLoading.value) {
                // Shown from the start of savePin's coroutine until it fails at the Firestore
                // write or finishes step three.
                Spacer(modifier = Modifier.height(24.dp))
                CircularProgressIndicator()
            }

            // The weight takes the leftover height, which pushes the Back button toward the
            // bottom.
            Spacer(modifier = Modifier.weight(1f))

            // 하단 버튼 (첫 단계로 되돌리기)
            if (step.value == 2) {
                // Returning to step one clears both entries so the whole PIN is typed again, not
                // just the confirmation.
                TextButton(
                    onClick = {
                        step.value = 1
                        pin.value = ""
                        confirmPin.value = ""
                        errorMessage.value = null
                    }
                ) {
                    Text("Back")
                }
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * PBKDF2-HMAC-SHA256 of the PIN with the user's random salt, so a stored hash can't be reversed by
 * trying the million PINs at SHA-256 speed. PinLockScreen checks the PIN with the same function.
 * OpenChatRepository hashes open chat room passwords with it too.
 */
internal fun hashPin(pin: String, salt: String): String {
    // The salt's hex text, not its decoded bytes, is the PBKDF2 salt. A 32-character hex salt
    // gives 32 bytes. The derivation runs 310,000 iterations and yields a 256-bit key.
    val spec = PBEKeySpec(pin.toCharArray(), salt.toByteArray(), 310_000, 256)
    val digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    // Each byte becomes two lowercase hex digits; a negative byte such as -1 prints as "ff". The
    // 32-byte key thus becomes a 64-character string.
    return digest.fold("", { str, it -> str + "%02x".format(it) })
}

/**
 * Called from the confirm step with both entries at six digits. It checks they match, then saves
 * in a coroutine on the screen's scope, reporting through the shared states.
 */
private fun savePin(
    scope: kotlinx.coroutines.CoroutineScope,
    pin: MutableState<String>,
    confirmPin: MutableState<String>,
    errorMessage: MutableState<String?>,
    step: MutableState<Int>,
    db: FirebaseFirestore,
    uid: String,
    context: Context, // ⭐️ 파라미터로 context 받기
    onBack: () -> Unit,
    isLoading: MutableState<Boolean>
) {
    // 1. PIN 일치 확인
    if (pin.value != confirmPin.value) {
        // A mismatch never reaches Firestore. It sends the user back to step one with both entries
        // emptied and this message shown.
        errorMessage.value = "PINs do not match"
        step.value = 1
        pin.value = ""
        confirmPin.value = ""
        return
    }

    // 2. 저장 작업 시작
    scope.launch {
        // Set before any suspending work so the spinner covers hashing, the write and the key
        // migration.
        isLoading.value = true

        // --- [1단계: 파이어스토어 저장] ---
        try {
            // Each save draws 16 fresh random bytes, written as 32 hex characters. Setting the
            // same PIN again therefore stores a different hash.
            val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
            // The PIN is hashed on Dispatchers.Default because 310,000 PBKDF2 iterations would
            // otherwise block the main thread.
            val pinData = mapOf(
                "pinSettings" to mapOf(
                    "enabled" to true,
                    "pinHash" to withContext(Dispatchers.Default) { hashPin(pin.value, salt) },
                    "pinSalt" to salt
                )
            )

            // SetOptions.merge() writes only the pinSettings fields and keeps the document's other
            // fields. await suspends until the write finishes and throws if it fails, which lands
            // in the catch below.
            db.collection("userSettings").document(uid)
                .set(pinData, SetOptions.merge())
                .await()

            // 파이어스토어 저장 실패(catch로 이동) 시 아래 코드는 실행되지 않음

        } catch (e: Exception) {
            // A failed write skips the key migration and the session. The user stays on step two
            // with the six confirm digits still entered.
            errorMessage.value = "Failed to save PIN"
            isLoading.value = false // ⭐️ 여기서 로딩을 꺼줘야 함
            return@launch
        }

        // --- [2단계: E2E 키 마이그레이션] ---
        try {
            // Any failure in this block is only logged. The PIN already written to Firestore
            // stays, and the code goes on to step three.
            val encryptionManager = EncryptionManager(context)

            // The plain PIN, not its hash, is passed to the migration.
            val result = encryptionManager.migrateKeyToPin(uid, pin.value)

            if (result.isSuccess) {
                Log.d("PinSetup", "✅ E2E 개인키 PIN 암호화 완료")
            } else {
                Log.e("PinSetup", "⚠️ E2E 키 마이그레이션 실패 (PIN은 저장됨)", result.exceptionOrNull())
            }

        } catch (e: Exception) {
            Log.e("PinSetup", "⚠️ E2E 키 마이그레이션 예외", e)
        }

        // --- [3단계: 세션 저장 및 화면 이동] ---
        // 위에서 에러가 나든 안 나든 여기까지 오면 실행됨
        try {
            // The session receives the plain PIN only after the Firestore write has succeeded.
            // onBack then leaves the screen.
            PinSessionManager.setPin(pin.value)
            onBack()
        } catch (e: Exception) {
            // Reached if setPin or onBack throws. The finally clears the spinner on both paths.
            errorMessage.value = "Failed to save PIN"
        } finally {
            isLoading.value = false // ⭐️ 로딩 끄기
        }
    }
}
