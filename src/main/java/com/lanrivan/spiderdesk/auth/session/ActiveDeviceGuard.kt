/*
 * Marks the current device as the account's one active device. claimActiveDevice writes this
 * device's session entry and the user document's activeDeviceId in a single batch, and
 * ActiveDeviceWatcher reacts to that field. A permission or authentication failure is turned into
 * a forced-logout event.
 */
package com.lanrivan.spiderdesk.auth.session

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.core.session.GlobalLogoutDispatcher
import com.lanrivan.spiderdesk.core.session.LogoutReason
import kotlinx.coroutines.tasks.await

object ActiveDeviceGuard {
    /** 이 기기를 '활성 세션'으로 만든다. */
    suspend fun claimActiveDevice(
        db: FirebaseFirestore,
        uid: String,
        deviceId: String,
        platform: String = "android"
    ) {
        // Client time, used for both documents so they carry the same updatedAt.
        val now = Timestamp.now()
        val userRef = db.collection("users").document(uid)
        val sessRef = userRef.collection("sessions").document(deviceId)

        // Only FirebaseFirestoreException is caught; any other exception type reaches the caller.
        try {
            // A batch commits both writes or neither; if the user document is missing, update
            // fails with NOT_FOUND, the session write is dropped too, and that code lands in the
            // ignored branch.
            db.runBatch { b ->
                // 세션은 항상 merge(최초에 문서가 없어도 안전)
                b.set(
                    sessRef,
                    mapOf("platform" to platform, "updatedAt" to now),
                    SetOptions.merge()
                )
                // 사용자 문서의 활성 기기를 이 기기로 전환
                b.update(
                    userRef,
                    mapOf("activeDeviceId" to deviceId, "updatedAt" to now)
                )
            }.await()
        } catch (e: FirebaseFirestoreException) {
            // 권한 오류면 즉시 강제 로그아웃 트리거 (실패는 무시)
            when (e.code) {
                // These codes mean the write was refused, so this device is treated as no longer
                // allowed to hold the session.
                FirebaseFirestoreException.Code.PERMISSION_DENIED,
                FirebaseFirestoreException.Code.UNAUTHENTICATED -> {
                    // runCatching keeps a failing emit from escaping the catch block.
                    runCatching {
                        GlobalLogoutDispatcher.emit(LogoutReason.ForcedByAnotherDevice)
                    }
                }

                else -> { /* 그 외 오류는 무시 */
                }
            }
        }
    }
}
