/*
 * Checks and claims user handles in Firestore and writes the registration profile. A handle is
 * trimmed and lowercased into a document id under handles, so variants that differ only in case
 * collide. isHandleAvailable is a read-only precheck, and reserveHandleAndSaveProfile repeats the
 * existence check inside a transaction so the claim and the profile write succeed or fail
 * together.
 */
package com.lanrivan.spiderdesk.register

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RegisterRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore
) {
    /**
     * The pattern is anchored and allows 3 to 20 letters, digits, dots, underscores or hyphens, so
     * "ab" or any handle containing a space fails.
     */
    private val handleRegex = Regex("^[a-zA-Z0-9._-]{3,20}$")
    private fun normalizeHandleId(display: String) = display.trim().lowercase(Locale.ROOT)

    suspend fun isHandleAvailable(displayHandle: String): Boolean {
        val id = normalizeHandleId(displayHandle)
        // Invalid ids return false without a Firestore read. For example, " Ab.c " normalizes to
        // "ab.c" and is looked up.
        if (!handleRegex.matches(id)) return false
        val snap = db.collection("handles").document(id).get().await()
        return !snap.exists()
    }

    suspend fun reserveHandleAndSaveProfile(form: RegisterForm) {
        val uid = auth.currentUser?.uid ?: throw IllegalStateException("Not logged in")
        // These guards throw before any network call. The regex runs on the raw handle, so
        // surrounding spaces make require throw IllegalArgumentException.
        require(handleRegex.matches(form.handle)) { "핸들은 3~20자의 영문/숫자/._-만 가능합니다." }
        val id = normalizeHandleId(form.handle)

        db.runTransaction { tx ->
            val handleRef = db.collection("handles").document(id)
            val userRef = db.collection("users").document(uid)

            // The read comes before any write, as Firestore transactions require. Throwing on a
            // taken handle aborts the transaction, and await rethrows the exception to the caller.
            val exists = tx.get(handleRef).exists()
            if (exists) throw IllegalStateException("이미 사용 중인 핸들입니다.")

            tx.set(handleRef, mapOf(
                "uid" to uid,
                "createdAt" to FieldValue.serverTimestamp()
            ))

            val regionMap = mapOf(
                "countryCode" to form.regionCountryCode,
                "level1" to form.regionLevel1,
                "level2" to form.regionLevel2,
                "displayLabel" to form.regionDisplayLabel
            )

            val profile = hashMapOf<String, Any?>(
                "handle" to form.handle,
                "handleLower" to id,
                "displayName" to form.name,
                "nickname" to form.name,
                "gender" to form.gender,
                "email" to form.email,
                "phoneNumber" to (form.phoneNumber ?: ""),
                "birthdate" to form.birthdate,
                "age" to form.age,
                "nationalityCode" to form.nationalityCode,
                "country" to form.nationalityCode,
                "region" to regionMap,
                "isPhoneVerified" to form.isPhoneVerified,
                "isRegistered" to true,
                "createdAt" to FieldValue.serverTimestamp(),
                "updatedAt" to FieldValue.serverTimestamp()
            )

            if (form.lat != null && form.lng != null) {
                profile["geo"] = GeoPoint(form.lat, form.lng)
            }

            // Merge keeps user fields that are absent from this map, but createdAt and updatedAt
            // are reset on every call.
            tx.set(userRef, profile as Map<String, Any?>, SetOptions.merge())
        }.await()
    }
}
