/*
 * Finishes a sign-in in order: make sure the current user's document exists, attach and sync the
 * FCM token, then call back to the UI on the main thread. The work runs on the IO dispatcher in
 * viewModelScope; a failed document step is only logged, so token sync and the callback still
 * follow.
 */
package com.lanrivan.spiderdesk.ui.login

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.auth.UserBootstrapper
import com.lanrivan.spiderdesk.fcm.FcmTokenManager
import com.lanrivan.spiderdesk.util.ErrorHandler
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class LoginViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val db: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val userBootstrapper: UserBootstrapper
) : ViewModel() {

    /**
     * Built here rather than injected, sharing this view model's application context, auth and
     * Firestore instances.
     */
    private val fcmManager = FcmTokenManager(appContext, auth, db)

    fun postSignInAndContinue(onSignedIn: () -> Unit) {
        val u = auth.currentUser
        // With no signed-in user the callback runs at once on the caller's thread, skipping the
        // document step and token sync.
        if (u == null) {
            onSignedIn()
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 1) 유저 문서 보장
                userBootstrapper.ensureUserDocument(u)
            } catch (e: Exception) {
                // 메인 플로우는 막지 않되 로깅/비치명 에러 처리
                val appError = ErrorHandler.fromException(e, SOURCE)
                ErrorHandler.log(appError)
                Log.w("LoginViewModel", "ensureUserDocument 실패: ${appError.message}")
            }

            // 2) FCM 토큰 동기화
            fcmManager.attachAndSync()

            // 3) UI 전환
            withContext(Dispatchers.Main) { onSignedIn() }
        }
    }

    companion object { private const val SOURCE = "LoginViewModel" }
}
