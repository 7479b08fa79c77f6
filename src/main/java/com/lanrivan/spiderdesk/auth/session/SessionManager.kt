package com.lanrivan.spiderdesk.auth.session

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.core.LogoutManager
import com.lanrivan.spiderdesk.core.getAndroidId
import com.lanrivan.spiderdesk.core.session.GlobalLogoutDispatcher
import com.lanrivan.spiderdesk.core.session.LogoutReason
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * 세션 라이프사이클 관리자
 *
 * 책임:
 * 1. 세션 상태 검증 및 동기화 복구 (start)
 * 2. 로그인 시 Firestore sessions 문서에 현재 디바이스 기록 (onLogin)
 * 3. 로그아웃 시 로컬 세션 정리 (onLogout)
 * 4. Firestore 권한 오류 시 다른 디바이스에 의한 강제 로그아웃 처리
 *
 * 설계:
 * - 단일 진실의 원천: Firebase Auth currentUser.uid
 * - 동기화 검증: Firebase Auth ↔ 로컬 SessionTokenStore 일치성 확인
 * - 무결성 보장: 불일치 감지 시 즉시 로그아웃 및 사용자 알림
 *
 * @property appContext Android 컨텍스트 (ID 획득 및 로그아웃 트리거)
 * @property auth Firebase 인증 SDK
 * @property db Firestore 데이터베이스
 * @property store 로컬 세션 토큰 저장소
 */
class SessionManager(
    private val appContext: Context,
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore,
    private val store: SessionTokenStore
) {
    /**
     * SessionManager 초기화
     *
     * 초기 세션 상태 검증과 복구를 수행합니다.
     */
    suspend fun start() {
        validateAndCleanupSession()
    }

    /**
     * 세션 상태 검증 및 정리
     *
     * 다음 조건을 확인하여 무결성을 보장합니다:
     * 1. Firebase Auth ↔ 로컬 UID 일치성
     * 2. 불일치 시 로컬 세션 즉시 정리
     * 3. 사용자 알림을 위한 글로벌 로그아웃 신호 발송
     *
     * 시나리오:
     * - Firebase signOut 후 로컬 세션 남음 → 정리 및 SessionMismatch 신호
     * - 서로 다른 UID → 로컬 정리 및 SessionMismatch 신호
     * - Firebase 로그인 상태이나 로컬 UID 없음 → UID 저장 및 onLogin으로 복구
     * - 두 정보가 일치 → 정상 상태 유지 (아무 동작 없음)
     *
     * 예외 발생 시 로컬 세션을 정리하고 SessionValidationFailed 신호를 보냅니다.
     */
    private suspend fun validateAndCleanupSession() {
        // Only the three mismatch cases below take action. When both sides are null (fully signed
        // out) or the UIDs match, nothing changes.
        try {
            // Firebase Auth의 현재 사용자와 로컬 저장소의 UID 일치성 확인
            val firebaseUser = auth.currentUser // Firebase Auth UID (단일 진실의 원천)
            val localUid = store.getUid()

            // 케이스 1: Firebase signOut 상태이나 로컬에 세션 정보 남음
            // → 로컬 세션 강제 정리
            if (firebaseUser == null && localUid != null) {
                Log.w("SessionManager", "Session mismatch: Firebase signed out but local UID exists")
                // Clearing before emitting means listeners already see a null UID, because apply()
                // updates the in-memory prefs at once even though the disk write is deferred.
                store.clear()
                GlobalLogoutDispatcher.emit(LogoutReason.SessionMismatch)
                return
            }

            // 케이스 2: 다른 계정으로 로그인된 상태
            // → 로컬 세션 정리
            if (firebaseUser != null && localUid != null && firebaseUser.uid != localUid) {
                Log.w("SessionManager", "Session mismatch: Different user logged in (Firebase: ${firebaseUser.uid}, Local: $localUid)")
                store.clear()
                GlobalLogoutDispatcher.emit(LogoutReason.SessionMismatch)
                return
            }

            // 케이스 3: Firebase 로그인 상태이나 로컬 세션 없음
            // → Firestore sessions 문서 재동기화로 세션 복구 시도
            if (firebaseUser != null && localUid == null) {
                Log.i("SessionManager", "Session recovery: Firebase user exists but no local session")
                store.saveUid(firebaseUser.uid)
                // onLogin catches every Throwable except cancellation itself, so a failed Firestore write never
                // reaches the catch below. A denied write instead ends in ForcedByAnotherDevice
                // and a full logout.
                onLogin(firebaseUser) // Firestore sessions 문서 동기화 + 권한 오류 처리
                return
            }

            // 그 외: 모든 정보가 일치 → 정상 상태, 아무 동작 없음
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // 예외 발생 시: 세션 무결성 확보를 위해 강제 로그아웃
            Log.e("SessionManager", "Session validation failed", e)
            // Any error from getUid or saveUid lands here, so the store is wiped rather than left
            // partly checked.
            store.clear()
            GlobalLogoutDispatcher.emit(LogoutReason.SessionValidationFailed)
        }
    }

    /**
     * 로그인 성공 시 호출
     *
     * Firestore sessions 문서에 현재 디바이스 ID를 활성 디바이스로 기록합니다.
     * 기존 문서가 있으면 merge 옵션으로 덮어씁니다.
     *
     * 권한 오류 시:
     * - PERMISSION_DENIED 또는 UNAUTHENTICATED: ForcedByAnotherDevice 신호 발송
     * - 이어서 현재 디바이스도 로그아웃 처리
     *
     * @param user Firebase 로그인 성공한 FirebaseUser 객체
     */
    suspend fun onLogin(user: FirebaseUser) {
        // 로컬 저장소에 현재 사용자 UID 기록
        store.saveUid(user.uid)

        // 이 기기의 고유 ID 획득
        val androidId = getAndroidId(appContext)

        // The UID is saved before this write, so a failed write does not undo it here. Only
        // PERMISSION_DENIED and UNAUTHENTICATED lead to logout.
        try {
            // Firestore users/{uid}/sessions/{androidId} 문서에 현재 활성 디바이스 기록
            // 기존 문서가 있으면 merge (필드 손실 없음), 없으면 생성
            db.collection("users")
                .document(user.uid)
                .collection("sessions")
                .document(androidId)
                .set(
                    mapOf(
                        "activeDeviceId" to androidId,
                        "platform" to "android",
                        "updatedAt" to FieldValue.serverTimestamp()
                    ),
                    SetOptions.merge()
                )
                .await()

            Log.d("SessionManager", "sessions/${user.uid} updated with activeDeviceId=$androidId")
        } catch (e: FirebaseFirestoreException) {
            // Firestore 접근 실패 상황 처리
            Log.w("SessionManager", "sessions write failed: ${e.code}", e)

            // 권한 거부 또는 인증 실패인 경우 강제 로그아웃
            if (e.code == FirebaseFirestoreException.Code.PERMISSION_DENIED ||
                e.code == FirebaseFirestoreException.Code.UNAUTHENTICATED) {
                // Each step sits in its own runCatching so a failing emit cannot skip the logout.
                // Failures of either step are dropped without logging.
                runCatching {
                    // 다른 디바이스에 의해 강제 로그아웃됨을 통지
                    GlobalLogoutDispatcher.emit(LogoutReason.ForcedByAnotherDevice)
                }
                // This runs after the emit, so the ForcedByAnotherDevice reason is sent before the
                // logout starts.
                runCatching {
                    // 현재 디바이스도 로컬 세션을 강제 로그아웃 처리
                    LogoutManager(appContext).logout()
                }
            }
            // 다른 오류는 로그만 남김
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            // 그 밖의 오류는 로그만 남기고 로그인을 막지 않음
            Log.w("SessionManager", "sessions write failed (unknown)", t)
        }
    }

    /**
     * 로그아웃 시 호출
     *
     * 로컬 세션을 즉시 정리합니다.
     * Firestore sessions 문서는 삭제하지 않습니다.
     */
    fun onLogout() {
        // 로컬 저장소의 모든 세션 데이터 삭제 (UID, 토큰, 만료시간 등)
        store.clear()
    }
}
