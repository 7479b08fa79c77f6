/*
 * Wraps Firebase Auth for Google, email/password and phone sign-in, reporting each outcome through
 * a (success, message) callback. Google and email sign-in then run checkUserStatus, which reads
 * the user's Firestore "users" document. That check signs out banned or still-suspended accounts
 * and clears expired suspensions. Otherwise it starts trial-subscription creation on an IO
 * coroutine and reports success. Email registration skips the status check; when a Context was
 * given, it sends welcome notifications and creates the trial in the background.
 * createTrialSubscription reads the "pricing_plans/config" settings and writes
 * "subscriptions/{uid}" only when the trial is enabled and no document exists yet.
 */
package com.lanrivan.spiderdesk.auth

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FirebaseFirestore

import com.lanrivan.spiderdesk.notification.PushFcmTokenManager

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The Context is optional; when it is null, registration skips the welcome push, the in-app banner
 * and its trial creation.
 */
class AuthManager(private val auth: FirebaseAuth, private val context: Context? = null) {

    fun currentUser(): FirebaseUser? = auth.currentUser
    fun signOut() = auth.signOut()

    /** ID 토큰 받기 */
    fun getIdToken(forceRefresh: Boolean, onResult: (String?) -> Unit) {
        // The callback receives null both when nobody is signed in and when the token request
        // fails, so callers cannot tell the two apart.
        val u = auth.currentUser
        if (u == null) { onResult(null); return }
        u.getIdToken(forceRefresh)
            .addOnSuccessListener { onResult(it.token) }
            .addOnFailureListener { onResult(null) }
    }

    // ─────────────────────────────────────────────────────────────
    // 구글 로그인
    // ─────────────────────────────────────────────────────────────
    fun signInWithGoogleIdToken(idToken: String, onResult: (success: Boolean, message: String?) -> Unit) {
        // Only the Google ID token is used; the access-token argument is null.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnSuccessListener { authResult ->
                // Check user status immediately after login for Google Sign In
                val uid = authResult.user?.uid
                // If Firebase returns no user, success is reported without any status check or
                // trial creation.
                if (uid != null) {
                    checkUserStatus(uid, onResult)
                } else {
                    onResult(true, null)
                }
            }
            .addOnFailureListener { onResult(false, it.message) }
    }

    // ─────────────────────────────────────────────────────────────
    // 사용자 상태 확인 (정지/영구정지/정상)
    // ─────────────────────────────────────────────────────────────
    private fun checkUserStatus(uid: String, onResult: (success: Boolean, message: String?) -> Unit) {
        // The default Firestore instance is used here rather than an injected one.
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("users")
            .document(uid)
            .get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    // Missing fields default to false, so a document without these flags counts as
                    // a normal account.
                    val isBanned = doc.getBoolean("appBanned") ?: false
                    val isSuspended = doc.getBoolean("appSuspended") ?: false
                    val suspendedUntil = doc.getTimestamp("appSuspendedUntil")

                    // 1. 영구정지 확인
                    if (isBanned) {
                        // The session is signed out before the callback runs, so a banned user is
                        // not left logged in.
                        auth.signOut() // 로그아웃 처리
                        onResult(false, "Your account has been permanently banned for violating our policies.")
                        return@addOnSuccessListener
                    }

                    // 2. 일시정지 확인
                    if (isSuspended && suspendedUntil != null) {
                        val now = Timestamp.now()
                        val suspendedDate = suspendedUntil.toDate()
                        val nowDate = now.toDate()

                        // An end time equal to now counts as over. In that case the flags are
                        // cleared by an update that is not awaited, and success is reported
                        // without waiting for it.
                        if (suspendedDate.after(nowDate)) {
                            // 아직 정지 기간 중
                            val daysLeft = ((suspendedDate.time - nowDate.time) / (1000 * 60 * 60 * 24)).toInt() + 1
                            auth.signOut() // 로그아웃 처리
                            onResult(false, "Your account is suspended for $daysLeft more day(s).")
                            return@addOnSuccessListener
                        } else {
                            // 정지 기간이 끝나서 자동 해제
                            // Clear the suspended flag in Firestore
                            doc.reference.update(
                                mapOf(
                                    "appSuspended" to false,
                                    "appSuspendedUntil" to null
                                )
                            )
                        }
                    }

                    // 3. 정상이면 로그인 허용 + 체험판 구독 자동 생성
                    CoroutineScope(Dispatchers.IO).launch {
                        // The coroutine is not tied to any lifecycle, so onResult below fires
                        // before trial creation finishes.
                        createTrialSubscription(uid)
                    }
                    onResult(true, null)
                } else {
                    // 문서가 없어도 로그인 허용 + 체험판 구독 생성
                    CoroutineScope(Dispatchers.IO).launch {
                        // A user with no profile document is treated as a normal account.
                        createTrialSubscription(uid)
                    }
                    onResult(true, null)
                }
            }
            .addOnFailureListener { exception ->
                android.util.Log.e("AuthManager", "checkUserStatus failed", exception)
                // If the status cannot be read, the login is refused and the session signed out,
                // rather than let through unchecked.
                auth.signOut() // 로그아웃 처리
                // Return false means login not allowed.
                onResult(false, "Unable to verify account status. Please check your connection and try again.")
            }
    }

    // ─────────────────────────────────────────────────────────────
    // 이메일 회원가입 (이름 반영)
    // ─────────────────────────────────────────────────────────────
    fun registerWithEmail(
        email: String,
        password: String,
        displayName: String?,
        onResult: (success: Boolean, message: String?) -> Unit
    ) {
        // Registration does not run checkUserStatus, so new accounts are never checked against ban
        // or suspension flags here.
        auth.createUserWithEmailAndPassword(email, password)
            .addOnSuccessListener { res ->
                val user = res.user
                if (user != null) {
                    // Send Welcome Push & In-App Banner & Trial Subscription in background
                    if (context != null) {
                        // The push, the banner and trial creation share one try block, so an
                        // exception in either notification call skips trial creation for this
                        // user.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                // A new PushFcmTokenManager is built for each registration, using
                                // the same FirebaseAuth and the default Firestore.
                                val pushManager = PushFcmTokenManager(context, auth, FirebaseFirestore.getInstance())
                                // Send Welcome Push Notification
                                pushManager.sendWelcomePush(user.uid, displayName)
                                // Send In-App Banner Notification (Success)
                                pushManager.sendInAppBanner(
                                    user.uid,
                                    "success",
                                    "환영합니다! ${displayName ?: "회원"}님, TodayTalk 가입을 축하합니다 🎉",
                                    "프로필 설정하기",
                                    "profile_setup"
                                )
                                // 회원가입 시 체험판 구독 생성
                                createTrialSubscription(user.uid)
                            } catch (e: Exception) {
                                Log.e("AuthManager", "Failed to send welcome push", e)
                            }
                        }
                    }

                    // A blank name skips the profile update. The callback reports success once the
                    // update completes, whether the update succeeded or failed.
                    if (!displayName.isNullOrBlank()) {
                        val req = UserProfileChangeRequest.Builder()
                            .setDisplayName(displayName)
                            .build()
                        user.updateProfile(req)
                            .addOnCompleteListener { onResult(true, null) }
                    } else {
                        onResult(true, null)
                    }
                } else onResult(true, null)
            }
            .addOnFailureListener { onResult(false, it.message) }
    }

    // ─────────────────────────────────────────────────────────────
    // 이메일 로그인
    // ─────────────────────────────────────────────────────────────
    fun signInWithEmail(
        email: String,
        password: String,
        onResult: (success: Boolean, message: String?) -> Unit
    ) {
        // Email sign-in follows the same path as Google sign-in: a status check and trial creation
        // for a returned user.
        auth.signInWithEmailAndPassword(email, password)
            .addOnSuccessListener { authResult ->
                // Check user status immediately after login
                val uid = authResult.user?.uid
                if (uid != null) {
                    checkUserStatus(uid, onResult)
                } else {
                    onResult(true, null)
                }
            }
            .addOnFailureListener { onResult(false, it.message) }
    }

    // ─────────────────────────────────────────────────────────────
    // 휴대폰 인증 시작
    // ─────────────────────────────────────────────────────────────
    fun startPhoneVerification(
        activity: Activity,
        phoneNumberE164: String,
        timeoutSec: Long = 60,
        callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
        forceResendToken: PhoneAuthProvider.ForceResendingToken? = null
    ) {
        // Firebase reports progress, such as a sent code, automatic verification or failure,
        // through the supplied callbacks. The timeout is given in seconds.
        val builder = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumberE164)
            .setTimeout(timeoutSec, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callbacks)

        // The resend token is set only when supplied, so a first request uses the normal flow.
        if (forceResendToken != null) builder.setForceResendingToken(forceResendToken)

        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }

    // ─────────────────────────────────────────────────────────────
    // SMS 코드로 로그인
    // ─────────────────────────────────────────────────────────────
    fun signInWithSmsCode(
        verificationId: String,
        code: String,
        onResult: (success: Boolean, message: String?) -> Unit
    ) {
        // The verification ID comes from the code-sent callback of startPhoneVerification and is
        // combined with the code the user entered.
        val cred = PhoneAuthProvider.getCredential(verificationId, code)
        signInWithPhoneCredential(cred, onResult)
    }

    /**
     * 전달된 전화 인증 크레덴셜로 그대로 로그인 처리.
     */
    fun signInWithPhoneCredential(
        credential: PhoneAuthCredential,
        onResult: (success: Boolean, message: String?) -> Unit
    ) {
        // Phone sign-in reports success directly, without checkUserStatus and without creating a
        // trial subscription.
        auth.signInWithCredential(credential)
            .addOnSuccessListener { onResult(true, null) }
            .addOnFailureListener { onResult(false, it.message) }
    }

    // ─────────────────────────────────────────────────────────────
    // 체험판 구독 자동 생성
    // ─────────────────────────────────────────────────────────────
    private suspend fun createTrialSubscription(uid: String) {
        // Every failure, including a config read or a write, is caught and only logged; callers
        // are never told whether a trial was created.
        try {
            val firestore = FirebaseFirestore.getInstance()

            // Get trial settings from Firestore
            val settingsDoc = firestore.collection("pricing_plans")
                .document("config")
                .get()
                .await()

            val settingsData = settingsDoc.data
            // A missing config or a wrong type yields these defaults: trial disabled, 1 month, not
            // unlimited. The Number cast accepts the Long that Firestore stores for integers.
            val freeTrialEnabled = settingsData?.get("freeTrialEnabled") as? Boolean ?: false
            val freeTrialMonths = (settingsData?.get("freeTrialMonths") as? Number)?.toInt() ?: 1
            val freeTrialUnlimited = settingsData?.get("freeTrialUnlimited") as? Boolean ?: false

            // Check if free trial is enabled
            if (!freeTrialEnabled) {
                android.util.Log.d("AuthManager", "Free trial is disabled, skipping subscription creation")
                return
            }

            // Check if subscription already exists
            val existingSub = firestore.collection("subscriptions")
                .document(uid)
                .get()
                .await()

            // A subscription document of any plan blocks the trial, so a user who already has one
            // never receives a trial.
            if (existingSub.exists()) {
                android.util.Log.d("AuthManager", "Subscription already exists for $uid")
                return
            }

            // Create trial subscription
            val now = java.util.Date()
            val calendar = java.util.Calendar.getInstance()
            calendar.time = now
            // Calendar.add clamps the day when the target month is shorter: January 31 plus 1
            // month gives the last day of February.
            calendar.add(java.util.Calendar.MONTH, freeTrialMonths)
            val expiry = calendar.time

            // expiryDate is null for an unlimited trial, though the month count is still stored.
            // The device limit is fixed at 5, and the usage count starts at 0.
            val trialSubData = hashMapOf(
                "planId" to "free_trial",
                "planName" to "Free Trial",
                "status" to "active",
                "startDate" to Timestamp(now),
                "expiryDate" to if (freeTrialUnlimited) null else Timestamp(expiry),
                "isUnlimited" to freeTrialUnlimited,
                "devicesLimit" to 5,
                "devicesUsed" to 0,
                "createdAt" to Timestamp.now(),
                "isTrial" to true,
                "trialMonths" to freeTrialMonths
            )

            // set replaces the whole document at subscriptions/{uid}, keyed by the same uid as the
            // existence check above.
            firestore.collection("subscriptions")
                .document(uid)
                .set(trialSubData)
                .await()

            android.util.Log.d("AuthManager", "Free trial subscription created for $uid: $freeTrialMonths months (unlimited: $freeTrialUnlimited)")

        } catch (e: Exception) {
            android.util.Log.e("AuthManager", "Failed to create trial subscription", e)
        }
    }
}
