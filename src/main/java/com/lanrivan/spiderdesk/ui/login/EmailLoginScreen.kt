/*
 * Shows an email and password form that signs into an existing Firebase Auth account or creates a
 * new one, depending on a mode toggle. Both paths check the fields locally first, then call
 * Firebase, showing a progress bar while loadingState is true and any error text from
 * messageState. On success, the local postSignInAndContinue starts a GlobalScope coroutine on the
 * IO dispatcher. That coroutine ensures the user document exists and records login telemetry. For
 * new accounts it also stores the FCM token, sends a welcome push and banner and joins official
 * open chat rooms, then calls onSignedIn on the main thread.
 */
package com.lanrivan.spiderdesk.ui.login

import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.auth.AuthTelemetry
import com.lanrivan.spiderdesk.auth.UserBootstrapper
import com.lanrivan.spiderdesk.data.OpenChatRepository
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager
import com.lanrivan.spiderdesk.util.ErrorHandler
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All form state is held in remember, so it survives recomposition. onSignedIn is the only exit
 * this screen takes after a successful sign-in or sign-up.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmailLoginScreen(nav: NavController, onSignedIn: () -> Unit) {
    val context = LocalContext.current
    // Remembered so each recomposition reuses the same Firestore and Auth instances instead of
    // fetching them again.
    val firestore = remember { FirebaseFirestore.getInstance() }
    val auth = remember { FirebaseAuth.getInstance() }
    val emailState = remember { mutableStateOf("") }
    val passwordState = remember { mutableStateOf("") }
    // True means sign-in mode and false means sign-up mode. The title, the main button and the
    // toggle button all read this value.
    val isSignInState = remember { mutableStateOf(true) }
    val loadingState = remember { mutableStateOf(false) }
    // Null hides the message line. The code only ever replaces this value with new text and never
    // clears it back to null.
    val messageState = remember { mutableStateOf<String?>(null) }
    // On each success, its postSignInAndContinue is called with an empty callback just before the
    // local function of the same name.
    val loginViewModel: LoginViewModel = hiltViewModel()

    // Only FirebaseAuthException carries an errorCode, so any other exception yields a null code
    // and falls to the else branch. There it uses the exception's own message, or the generic
    // string when that message is null.
    fun errorText(e: Exception): String {
        val code = (e as? FirebaseAuthException)?.errorCode
        return when (code) {
            "ERROR_INVALID_EMAIL" -> context.getString(R.string.invalidEmail)
            "ERROR_USER_NOT_FOUND" -> context.getString(R.string.userNotFound)
            "ERROR_EMAIL_ALREADY_IN_USE" -> context.getString(R.string.emailAlreadyInUse)
            "ERROR_USER_DISABLED" -> context.getString(R.string.userDisabled)
            "ERROR_OPERATION_NOT_ALLOWED" -> context.getString(R.string.operationNotAllowed)
            "ERROR_INVALID_CREDENTIAL" -> context.getString(R.string.invalidCredential)
            "ERROR_WRONG_PASSWORD" -> context.getString(R.string.wrongPassword)
            "ERROR_NETWORK_REQUEST_FAILED" -> context.getString(R.string.networkRequestFailed)
            "ERROR_TOO_MANY_REQUESTS" -> context.getString(R.string.tooManyRequests)
            else -> e.message ?: context.getString(R.string.generalError)
        }
    }

    fun validate(): String? {
        if (emailState.value.isBlank()) return context.getString(R.string.enterEmail)
        // The pattern runs on the untrimmed value. Surrounding spaces can fail this check even
        // though signIn and signUp trim the email before sending it.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailState.value).matches()) return context.getString(R.string.invalidEmailFormat)
        if (passwordState.value.isBlank()) return context.getString(R.string.enterPassword)
        if (passwordState.value.length < 6) return context.getString(R.string.passwordLengthRequirement)
        return null
    }

    // isNewUser: the account was just created here (signUp). users/{uid} can't tell, as the sign-in
    // bootstrap creates that document at the same time.
    @OptIn(DelicateCoroutinesApi::class)
    fun postSignInAndContinue(isNewUser: Boolean) {
        // With no current user, the bootstrap and welcome steps are skipped and the screen moves
        // on at once.
        val user = auth.currentUser ?: run { onSignedIn(); return }
        // Not the screen's scope: onSignedIn leaves this screen, and the welcome steps go on.
        GlobalScope.launch(Dispatchers.IO) {
            // The user document must exist before anything else runs. If creating it fails, the
            // coroutine stops, onSignedIn is never called, and the user stays on this screen with
            // the error shown.
            try {
                UserBootstrapper(firestore).ensureUserDocument(user)
            } catch (e: Exception) {
                ErrorHandler.log(
                    ErrorHandler.fromException(e, "EmailLoginScreen")
                )
                withContext(Dispatchers.Main) {
                    // Uses a fixed fallback text when the exception has no message. State is
                    // written on Main because this coroutine runs on IO.
                    messageState.value = e.message ?: "네트워크 오류가 발생했습니다."
                }
                return@launch
            }
            // Runs only after the bootstrap has succeeded, and sits outside any try block.
            AuthTelemetry(context, firestore).onLogin(user)
            
            // 신규 사용자인 경우 환영 푸시/배너 발송
            if (isNewUser) {
                // All welcome steps share one try block, so a failure in any step skips the steps
                // after it. It is only logged, and sign-in still finishes below.
                try {
                    val fcmManager = PushFcmTokenManager(context, auth, firestore)
                    // The welcome reaches this device only once its token is stored, which
                    // LoginViewModel does at the same time: store it first.
                    fcmManager.updateFcmToken()
                    fcmManager.sendWelcomePush(
                        uid = user.uid,
                        nickname = user.displayName
                    )
                    fcmManager.sendInAppBanner(
                        targetUid = user.uid,
                        bannerType = "success",
                        message = "환영합니다! ${user.displayName ?: "회원"}님, TodayTalk 가입을 축하합니다 🎉",
                        actionLabel = "시작하기",
                        actionRoute = "home"
                    )
                    
                    // 신규 가입자를 오픈채팅방 자동 참여 처리
                    val openChatRepository = OpenChatRepository(firestore, auth)
                    // Runs last among the welcome steps, so it happens only after the token, push
                    // and banner steps all completed without throwing.
                    openChatRepository.joinOfficialRooms()
                    Log.d("EmailLogin", "Auto-joined official open chat rooms")
                } catch (e: Exception) {
                    Log.e("EmailLogin", "Failed to send welcome notification", e)
                }
            }
            
            // Switches back to Main before handing control to the caller. This call also runs
            // after a failed welcome block.
            withContext(Dispatchers.Main) { onSignedIn() }
        }
    }

    // Sends the trimmed email with the password exactly as typed. On success, it refreshes the
    // user and then runs both post-sign-in steps with isNewUser set to false.
    fun signIn() {
        val validationError = validate()
        if (validationError != null) {
            messageState.value = validationError
            return
        }
        loadingState.value = true
        auth.signInWithEmailAndPassword(emailState.value.trim(), passwordState.value)
            .addOnSuccessListener {
                val current = it.user
                // A successful task that carries no user is treated as a failed login.
                if (current == null) {
                    messageState.value = context.getString(R.string.loginFailed)
                    loadingState.value = false
                } else {
                    // A complete listener fires whether the reload succeeds or fails, so the
                    // post-sign-in steps run in both cases.
                    current.reload().addOnCompleteListener {
                        loginViewModel.postSignInAndContinue {}
                        postSignInAndContinue(isNewUser = false)
                        // The progress bar clears once the background chain has been launched, not
                        // when it finishes, so it can vanish before onSignedIn fires.
                        loadingState.value = false
                    }
                }
            }
            .addOnFailureListener { messageState.value = errorText(it); loadingState.value = false }
    }

    // Here one complete listener clears loading for both outcomes, unlike signIn, which clears it
    // separately in each branch.
    fun signUp() {
        val validationError = validate()
        if (validationError != null) {
            messageState.value = validationError
            return
        }
        loadingState.value = true
        auth.createUserWithEmailAndPassword(emailState.value.trim(), passwordState.value)
            .addOnSuccessListener {
                // Passes isNewUser true, because only this path knows the account was just
                // created.
                loginViewModel.postSignInAndContinue {}
                postSignInAndContinue(isNewUser = true)
            }
            .addOnFailureListener { messageState.value = errorText(it) }
            .addOnCompleteListener { loadingState.value = false }
    }

    // The top bar title follows the current mode.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        if (isSignInState.value) stringResource(R.string.emailLoginTitle)
                        else stringResource(R.string.emailSignUpTitle)
                    )
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = emailState.value,
                onValueChange = { emailState.value = it },
                label = { Text(stringResource(R.string.email)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // PasswordVisualTransformation only masks what is displayed; passwordState still holds
            // the plain text.
            OutlinedTextField(
                value = passwordState.value,
                onValueChange = { passwordState.value = it },
                label = { Text(stringResource(R.string.password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            // One button serves both modes, and isSignInState is read at the moment of the click.
            Button(
                onClick = { if (isSignInState.value) signIn() else signUp() },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    if (isSignInState.value) stringResource(R.string.emailLoginTitle)
                    else stringResource(R.string.emailSignUpTitle)
                )
            }
            // Flipping the mode leaves the fields and any shown message untouched. The label names
            // the other mode, the one a tap switches to.
            TextButton(
                onClick = { isSignInState.value = !isSignInState.value },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    if (isSignInState.value) stringResource(R.string.emailSignUpTitle)
                    else stringResource(R.string.emailLoginTitle)
                )
            }
            // Appears between launching a request and the point each path clears loadingState.
            if (loadingState.value) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            messageState.value?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
    }
}
