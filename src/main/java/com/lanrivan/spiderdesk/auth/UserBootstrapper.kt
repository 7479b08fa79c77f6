/*
 * Makes sure the signed-in account has a Firestore "users" document and refreshes it at each
 * sign-in. ensureUserDocument reads the document once. If it is missing, it writes a full initial
 * profile; if it exists, it updates only the login time and the provider list. A failed read is
 * logged through ErrorHandler and rethrown, so callers must handle the exception.
 */
package com.lanrivan.spiderdesk.auth

import android.util.Log
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.util.ErrorHandler
import kotlinx.coroutines.tasks.await

class UserBootstrapper(private val db: FirebaseFirestore) {

    suspend fun ensureUserDocument(user: FirebaseUser?) {
        // A null user means no one is signed in, so the call does nothing.
        user ?: return
        val docRef = db.collection("users").document(user.uid)
        // runCatching turns any read failure into null, which is handled just below.
        val snap   = runCatching { docRef.get().await() }.getOrNull()
        // One server-timestamp sentinel is shared, so on creation createdAt and lastLoginAt
        // resolve to the same server time.
        val ts     = FieldValue.serverTimestamp()
        val providerIds = user.providerData
            .map { it.providerId }      // google.com, password, etc.
            .distinct()

        // snap is null only when the read threw; a missing document still returns a snapshot whose
        // exists() is false.
        if (snap == null) {
            val err = ErrorHandler.AppError(ErrorHandler.ErrorType.FIRESTORE, "사용자 문서 조회 실패", "UserBootstrapper")
            ErrorHandler.log(err)
            throw Exception(err.userMessage)
        }

        if (!snap.exists()) {
            Log.d(TAG, "Creating new user document for ${user.uid}")
            val initial = mapOf(
                "uid" to user.uid,
                "email" to (user.email ?: ""),
                "displayName" to (user.displayName ?: ""),
                "photoUrl" to (user.photoUrl?.toString() ?: ""),
                "providers" to providerIds,
                "isRegistered" to false,
                "createdAt" to ts,
                "lastLoginAt" to ts,
                "locale" to java.util.Locale.getDefault().toLanguageTag(),
                "timezone" to java.util.TimeZone.getDefault().id,
                "registrationSource" to "android",
                "userType" to "app",
                "deviceInfo" to mapOf(
                    "appVersion" to "1.0",
                    "osVersion" to android.os.Build.VERSION.RELEASE,
                    "deviceModel" to android.os.Build.MODEL,
                    "sdkVersion" to android.os.Build.VERSION.SDK_INT
                )
            )
            // merge 옵션으로 저장해 문서의 다른 필드는 유지
            docRef.set(initial, SetOptions.merge()).await()
        } else {
            Log.d(TAG, "Updating existing user document for ${user.uid}")
            // 기존 문서 업데이트 (등록 상태는 변경하지 않음)
            val updates = mapOf(
                "lastLoginAt" to ts,
                "providers" to providerIds
            )
            // update requires an existing document, which this one was when read; isRegistered and
            // the profile fields are left untouched.
            docRef.update(updates).await()
        }
    }

    companion object {
        private const val TAG = "UserBootstrapper"
    }
}
