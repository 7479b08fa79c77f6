/*
 * Sets up app-wide background work tied to the Firebase login state. init starts the session
 * manager in a coroutine and registers an auth-state listener; on sign-in it starts the
 * active-device watcher and runs per-user setup steps in order on the IO dispatcher, and on
 * sign-out it stops the watcher. Each registered listener is kept in a shared list so shutdown can
 * remove them all and stop the watcher. Every init call adds another listener, so calling init
 * twice without shutdown makes each login run the setup twice.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.auth.UserBootstrapper
import com.lanrivan.spiderdesk.auth.session.ActiveDeviceWatcher
import com.lanrivan.spiderdesk.auth.session.SessionManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Coroutines go into the injected appScope, so their lifetime follows that scope rather than the
 * caller of init.
 */
@Singleton
class ServiceLocator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore,
    private val sessionManager: SessionManager,
    private val userBootstrapper: UserBootstrapper,
    private val activeWatcher: ActiveDeviceWatcher,
    private val encryptionManager: com.lanrivan.spiderdesk.security.EncryptionManager,
    private val userPreferencesRepository: com.lanrivan.spiderdesk.data.UserPreferencesRepository,
    private val appScope: CoroutineScope
) {
    /**
     * Holds every listener added by init so shutdown can unregister them; it is accessed only
     * under its own lock because init and shutdown may run on different threads.
     */
    private val authListeners = mutableListOf<FirebaseAuth.AuthStateListener>()

    fun init() {
        // 전역 세션 와처 시작
        appScope.launch(Dispatchers.IO) {
            // The start call is launched without waiting for it, so init goes on to register the
            // listener before start finishes.
            sessionManager.start()
        }

        // 로그인 상태 변화에 따라 active device 부트스트랩
        val listener = FirebaseAuth.AuthStateListener { fb ->
            val user = fb.currentUser
            // A null currentUser means nobody is signed in.
            if (user != null) {
                // This runs on the listener's thread before the IO work, so watching begins even
                // if later setup steps fail.
                activeWatcher.start()
                // The steps run one after another in this coroutine. A failure in
                // ensureUserDocument is caught and logged, so the device claim still runs. An
                // exception from any later call that is not guarded ends the coroutine and skips
                // the steps after it.
                appScope.launch(Dispatchers.IO) {
                    // 사용자 문서 보장
                    try { userBootstrapper.ensureUserDocument(user) }
                    catch (e: Exception) {
                        val spiderError = com.lanrivan.spiderdesk.util.ErrorHandler.fromException(e, "ServiceLocator")
                        com.lanrivan.spiderdesk.util.ErrorHandler.log(spiderError)
                    }
                    // active device claim
                    com.lanrivan.spiderdesk.auth.session.ActiveDeviceGuard.claimActiveDevice(
                        db = firestore,
                        uid = user.uid,
                        deviceId = com.lanrivan.spiderdesk.core.DeviceIds.installId(context),
                        platform = "android"
                    )
                    // FCM 토큰 동기화
                    com.lanrivan.spiderdesk.fcm.FcmTokenManager.attachAndSync(context)
                    com.lanrivan.spiderdesk.auth.AuthTelemetry(context, firestore).onLogin(user)
                    // 사용자 암호화 초기화
                    val userPin = com.lanrivan.spiderdesk.security.PinSessionManager.getPin()
                    // The PIN may be null; the log records only whether one was present, never its
                    // value.
                    encryptionManager.initializeUserEncryption(user.uid, userPin)
                        .onSuccess {
                            android.util.Log.d("ServiceLocator", "✅ 사용자 암호화 초기화 성공: ${user.uid} (pin=${userPin != null})")
                        }
                        .onFailure { error ->
                            android.util.Log.e("ServiceLocator", "❌ 사용자 암호화 초기화 실패: ${user.uid}", error)
                        }

                    // 사용자 기본설정 확인 및 생성
                    userPreferencesRepository.getUserPreferences(user.uid)
                        .onSuccess { existingPreferences ->
                            if (existingPreferences == null) {
                                // 기본설정이 없으면 생성
                                val defaultPreferences = com.lanrivan.spiderdesk.data.model.UserPreferences(
                                    userId = user.uid,
                                    homeCountry = "KR",
                                    selectedCountries = listOf("KR")
                                )
                                // Defaults are saved only when the lookup succeeds and finds
                                // nothing, so existing preferences are left alone. A failed lookup
                                // is logged and saves nothing.
                                userPreferencesRepository.saveUserPreferences(defaultPreferences)
                                    .onSuccess {
                                        android.util.Log.d("ServiceLocator", "✅ 사용자 기본설정 초기화 성공: ${user.uid}")
                                    }
                                    .onFailure { error ->
                                        android.util.Log.e("ServiceLocator", "❌ 사용자 기본설정 초기화 실패: ${user.uid}", error)
                                    }
                            } else {
                                android.util.Log.d("ServiceLocator", "✅ 사용자 기본설정 이미 존재: ${user.uid}")
                            }
                        }
                        .onFailure { error ->
                            android.util.Log.e("ServiceLocator", "❌ 사용자 기본설정 확인 실패: ${user.uid}", error)
                        }
                }
            } else {
                activeWatcher.stop()
            }
        }
        // The listener is added to the list before FirebaseAuth gets it, so a later shutdown can
        // remove it.
        synchronized(authListeners) { authListeners.add(listener) }
        auth.addAuthStateListener(listener)
    }

    fun shutdown() {
        // Removing and clearing under the lock keeps a concurrent init from adding to the list
        // while it is being iterated.
        synchronized(authListeners) {
            authListeners.forEach { auth.removeAuthStateListener(it) }
            authListeners.clear()
        }
        // runCatching swallows any exception from stop, so shutdown still completes after the
        // listeners are removed.
        runCatching { activeWatcher.stop() }
    }
}
