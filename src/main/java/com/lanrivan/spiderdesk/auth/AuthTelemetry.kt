package com.lanrivan.spiderdesk.auth

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.core.deviceMeta
import com.lanrivan.spiderdesk.core.getAndroidId
import kotlinx.coroutines.tasks.await

/**
 * Records each sign-in on this device in users/{uid}/devices/{ANDROID_ID}: the device meta data
 * and lastLoginAt. LogoutManager later marks the same document signed out.
 */
class AuthTelemetry(
    private val ctx: Context,
    private val db: FirebaseFirestore
) {
    /**
     * Failures are logged and swallowed, so telemetry never stops a sign-in.
     */
    suspend fun onLogin(user: FirebaseUser) {
        runCatching {
            val data = deviceMeta(ctx) + ("lastLoginAt" to FieldValue.serverTimestamp())
            db.collection("users").document(user.uid)
                .collection("devices").document(getAndroidId(ctx))
                .set(data, SetOptions.merge())
                .await()
        }.onFailure { Log.w(TAG, "login telemetry failed", it) }
    }

    companion object {
        private const val TAG = "AuthTelemetry"
    }
}
