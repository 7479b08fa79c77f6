/*
 * Renders the sign-in screen and runs Google sign-in through Credential Manager, then passes the
 * resulting ID token to Firebase Auth. Tapping the Google button calls a local function that
 * launches a coroutine, requests a Google ID credential, exchanges it for a Firebase credential
 * and calls onSignedIn on success. Every failure is written into a single message state, and a
 * LaunchedEffect turns that state into a snackbar. The loading flag is shared between the sign-in
 * coroutine and the button, and the first request uses the authorized-accounts filter. The email
 * route is handled only by navigation.
 */
package com.lanrivan.spiderdesk.ui.login

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.NoCredentialException
import androidx.navigation.NavController
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.ui.common.BackDisabled
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

@Composable
fun LoginScreen(
    nav: NavController,
    onSignedIn: () -> Unit
) {
    val ctx = LocalContext.current
    // remember keeps one CredentialManager and one FirebaseAuth reference across recompositions
    // instead of fetching them on every redraw.
    val credentialManager = remember { CredentialManager.create(ctx) }
    val coroutineScope = rememberCoroutineScope()
    val auth = remember { FirebaseAuth.getInstance() }
    var loading by remember { mutableStateOf(false) }
    // The MutableState object itself is kept so it can be handed to the fallback sign-in call,
    // while message below is a delegated view of the same state for reading and writing inside
    // this function.
    val messageState = remember { mutableStateOf("") }
    var message by messageState
    val snackbarHostState = remember { SnackbarHostState() }
    // The effect is keyed on the text, so each new non-blank message restarts it; showSnackbar
    // suspends until the snackbar is dismissed, and resetting to an empty string afterwards lets
    // the same text trigger a snackbar again later.
    LaunchedEffect(message) {
        if (message.isNotBlank()) {
            snackbarHostState.showSnackbar(message)
            message = ""
        }
    }

    val gradient = Brush.linearGradient(
        listOf(
            Color(0xFFF58529),
            Color(0xFFDD2A7B),
            Color(0xFF8134AF),
            Color(0xFF515BD4)
        )
    )

    // The palette follows the system dark setting rather than any app theme, and each value is
    // picked once per composition.
    val isDark = isSystemInDarkTheme()
    val backgroundColor = if (isDark) Color(0xFF121212) else Color.White
    val primaryTextColor = if (isDark) Color.White else Color(0xFF262626)
    val secondaryTextColor = if (isDark) Color(0xFFB0B0B0) else Color(0xFF8E8E8E)
    val dividerColor = if (isDark) Color(0xFF363636) else Color(0xFFDBDBDB)

    // Each call launches a fresh coroutine in the composition's scope, so the work is cancelled if
    // the screen leaves composition; loading drives the button's progress state.
    fun signInWithGoogle() {
        coroutineScope.launch {
            loading = true
            try {
                // The credential request starts only after this half-second suspension, with
                // loading already true.
                delay(500)
                // The server client id comes from string resources so the returned ID token is
                // issued for the web client Firebase verifies; the filter limits the first attempt
                // to previously authorized accounts.
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId(ctx.getString(R.string.default_web_client_id))
                    .setFilterByAuthorizedAccounts(true)
                    .build()
                val request: GetCredentialRequest = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()

                Log.d("Auth", "About to call credentialManager.getCredential")

                // After 15,000 ms withTimeout throws a TimeoutCancellationException, which is not
                // a GetCredentialException and so lands in the generic catch, whose exception
                // message becomes the snackbar text.
                val result = withTimeout(15_000) {
                    credentialManager.getCredential(ctx, request)
                }
                val credential = result.credential
                // Only a CustomCredential of the Google ID token type is accepted; anything else
                // sets a message and returns, and the finally block still clears loading.
                if (
                    credential !is CustomCredential ||
                    credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                ) {
                    message = "No Google credential returned"
                    return@launch
                }
                // createFrom parses the credential bundle; a parsing failure throws and is
                // reported by the generic catch.
                val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                // Only the ID token is passed; the access token argument is null.
                val firebaseCredential = GoogleAuthProvider
                    .getCredential(googleIdToken, null)

                // Firebase failures get their own catch so they are reported with the Firebase
                // message and never reach the Credential Manager error branches below.
                try {
                    val authResult = auth.signInWithCredential(firebaseCredential).await()
                    Log.d("Auth", "Firebase sign-in successful: ${authResult.user?.uid}")
                    // Called only after signInWithCredential completes, so the caller sees a
                    // signed-in FirebaseAuth user.
                    onSignedIn()
                } catch (e: Exception) {
                    Log.e("Auth", "Firebase sign-in failed", e)
                    message = e.message ?: "Firebase sign-in failed"
                }
            } catch (e: GetCredentialException) {
                // 승인된 계정이 없으면 필터 없이 재시도
                if (e is NoCredentialException) {
                    // The fallback receives the same CredentialManager, auth instance and
                    // messageState, so its messages reach the same snackbar.
                    Log.i("Auth", "No authorized accounts, trying without filter")
                    // The fallback runs in its own coroutine, so the finally below clears loading
                    // before it finishes. Its errors come back only through messageState.
                    coroutineScope.launch {
                        com.lanrivan.spiderdesk.ui.login.signInWithGoogle(ctx, auth, onSignedIn, credentialManager, messageState)
                    }
                } else if (e is GetCredentialCancellationException) {
                    // Cancellation by the user is logged only; no snackbar is shown.
                    Log.w("Auth", "Credential selection cancelled")
                } else if (e is GetCredentialProviderConfigurationException) {
                    // Provider configuration errors get a fixed message instead of the exception
                    // text.
                    message = "Google Play 서비스/설정 문제입니다."
                    Log.w("Auth", "Configuration error", e)
                } else {
                    // Any other credential error shows its own message, or a fixed text when the
                    // message is null.
                    message = e.message ?: "Google sign-in error"
                    Log.w("Auth", "getCredential failed", e)
                }
            } catch (e: Exception) {
                message = e.message ?: "Google sign-in error"
                Log.w("Auth", "getCredential failed (generic)", e)
            } finally {
                // Runs on every exit path, including the early return and the fallback launch, so
                // the button never stays in the loading state after this coroutine ends.
                loading = false
            }
        }
    }

    // The whole screen is wrapped in BackDisabled.
    BackDisabled {
        Scaffold(
            snackbarHost = {
                SnackbarHost(snackbarHostState) { data: SnackbarData ->
                    // M3 기본 Snackbar가 컨테이너/텍스트/여백을 자동으로 관리하게 함
                    Snackbar(snackbarData = data)
                }
            },
            containerColor = backgroundColor
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
                    .padding(innerPadding)
                    .padding(horizontal = 32.dp, vertical = 64.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The branding block sits near the top; the weighted spacer further down pushes
                // the button group to the bottom.
                Spacer(modifier = Modifier.height(48.dp))
                Column(
                    modifier = Modifier
                        .padding(bottom = 48.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A 156 dp square with 32 dp rounded corners, filled with the gradient defined
                    // above, holds the app name.
                    Box(
                        modifier = Modifier
                            .size(156.dp)
                            .clip(RoundedCornerShape(32.dp))
                            .background(gradient),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 36 sp size is the starting style passed to AutoResizedText, inside
                        // 16 dp of padding.
                        AutoResizedText(
                            text = "Spider Desk",
                            textStyle = LocalTextStyle.current.copy(
                                color = Color.White,
                                fontSize = 36.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 40.sp,
                                textAlign = TextAlign.Center
                            ),
                            modifier = Modifier.padding(16.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(32.dp))
                    Text(
                        text = "작은 돈의 차이가\n평생 자산 차이를 만듭니다",
                        color = primaryTextColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 26.sp,
                        lineHeight = 34.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = "스파이더 데스크와 함께 자신만의 쿠션을 길러보세요",
                        color = secondaryTextColor,
                        fontWeight = FontWeight.Normal,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
                // weight(1f) takes all remaining vertical space in the column, so the login
                // controls stay bottom-aligned on any screen height.
                Spacer(modifier = Modifier.weight(1f))
                // The button receives the theme flag and the shared loading state; its click
                // starts the Google flow above.
                GoogleLoginButton(
                    isDark = isDark,
                    loading = loading,
                    onClick = {
                        signInWithGoogle()
                    }
                )
                // Email login is a plain navigation to the "email_login" route and does not touch
                // the loading or message state.
                TextButton(onClick = { nav.navigate("email_login") }) {
                    Text(stringResource(R.string.emailLogin), color = secondaryTextColor)
                }
                Spacer(modifier = Modifier.height(32.dp))
                // The underlined spans are styling only; no click handling is attached to the
                // terms or policy text.
                Text(
                    text = buildAnnotatedString {
                        append("By continuing, you agree to our ")
                        withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                            append("Terms of Service")
                        }
                        append(" and ")
                        withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                            append("Privacy Policy")
                        }
                        append(".")
                    },
                    color = secondaryTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )
                Spacer(modifier = Modifier.height(24.dp))
                // A 1 dp tall box filled with the divider color draws a horizontal rule under the
                // legal text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(dividerColor)
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
