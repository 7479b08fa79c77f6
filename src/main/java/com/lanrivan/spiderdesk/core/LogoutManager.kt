package com.lanrivan.spiderdesk.core

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebStorage
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.lanrivan.spiderdesk.auth.session.SessionManager
import com.lanrivan.spiderdesk.auth.session.SessionTokenStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class LogoutManager(
    private val ctx: Context,
    private val auth: FirebaseAuth = FirebaseAuth.getInstance(),
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
) {

    private val sessionManager = SessionManager(
        ctx,
        auth,
        db,
        SessionTokenStore(ctx)
    )

    /**
     * Quy trình đăng xuất:
     * 1) Ghi dọn Firestore trước (khi còn quyền)
     * 2) Xoá marker phiên trong Firestore (sessions)
     * 3) Dọn phiên cục bộ qua SessionManager
     * 4) Dọn cache + Xoá FCM token
     * 5) Firebase signOut, trả Result thành công/thất bại để UI điều hướng
     */
    suspend fun logout(): Result<Unit> = withContext(Dispatchers.IO) {
        // uid is read before signOut, because the Firestore writes below need the user to still be
        // signed in.
        val uid = auth.currentUser?.uid
        val deviceId = getAndroidId(ctx)

        // 1) Ghi dọn Firestore trước khi đăng xuất (khi vẫn còn quyền)
        if (uid != null) {
            runCatching {
                val deviceRef = db.collection("users").document(uid)
                    .collection("devices").document(deviceId)

                // 1a) Vô hiệu hoá mọi FCM token hiện có của thiết bị
                val tokens = deviceRef.collection("fcmTokens")
                    .whereEqualTo("active", true).get().await()

                // Token deactivation and signedOutAt are committed as one batch. If the device
                // document is missing, the update fails and no token is changed.
                val batch = db.batch()
                for (snap in tokens.documents) {
                    batch.update(snap.reference, "active", false)
                }

                // 1b) Đánh dấu thiết bị đã sign-out
                batch.update(deviceRef, mapOf("signedOutAt" to FieldValue.serverTimestamp()))

                batch.commit().await()
            }.onFailure { Log.w("Logout", "deactivate tokens failed", it) }

            // 2) Xoá marker phiên đăng nhập (nếu có)
            runCatching {
                // update fails if the sessions document does not exist; that failure is only
                // logged.
                db.collection("users").document(uid)
                    .collection("sessions").document(deviceId)
                    .update(
                        mapOf(
                            "activeDeviceId" to FieldValue.delete(),
                            "signedOutAt" to FieldValue.serverTimestamp()
                        )
                    )
                    .await()
            }.onFailure { Log.w("Logout", "clear user sessions failed", it) }
        }

        // 3) Dọn phiên cục bộ qua SessionManager (lỗi được bỏ qua)
        runCatching { sessionManager.onLogout() }

        // 4) Dọn cache cục bộ an toàn
        purgeLocalCachesSafely(ctx)

        // 4b) Xoá FCM token của thiết bị, tránh push còn gọi về
        runCatching {
            FirebaseMessaging.getInstance().deleteToken().await()
        }.onFailure { Log.w("Logout", "delete FCM token failed", it) }

        // 5) Firebase signOut, không bị huỷ giữa chừng
        withContext(NonCancellable) {
            // The Result returned by logout comes only from this signOut call, because every
            // earlier step swallows its own failure. NonCancellable lets signOut run even if the
            // caller's coroutine is cancelled.
            runCatching { auth.signOut() }
        }
    }
}

/** Dọn cache cục bộ an toàn */
private fun purgeLocalCachesSafely(ctx: Context) {
    // WorkManager: hủy mọi công việc nền
    runCatching { WorkManager.getInstance(ctx).cancelAllWork() }

    // File cache
    runCatching { ctx.cacheDir.safeDeleteRecursively() }
    // externalCacheDir is null when external storage is unavailable.
    runCatching { ctx.externalCacheDir?.safeDeleteRecursively() }
    runCatching { ctx.codeCacheDir.safeDeleteRecursively() }

    // WebView storage/cookies (nếu có)
    runCatching { WebStorage.getInstance().deleteAllData() }
    runCatching {
        val cm = CookieManager.getInstance()
        // removeAllCookies runs with no callback, and flush writes the cookie store to disk.
        cm.removeAllCookies(null)
        cm.flush()
    }
}

/**
 * Children are deleted before parents because File.delete fails on a non-empty directory. The root
 * directory itself is also removed.
 */
private fun File.safeDeleteRecursively() {
    if (!exists()) return
    // Dùng walkBottomUp để xoá từ file con lên thư mục cha
    walkBottomUp().forEach { path ->
        runCatching { path.delete() }
    }
}
