// Stand-in for Firebase Auth's credentials and its email, Google and phone providers (Google and phone are plain stand-ins: no Google or SMS service is reached).
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

open class AuthCredential internal constructor(internal val provider: String)

internal class GoogleCredential(val idToken: String?) : AuthCredential(GoogleAuthProvider.PROVIDER_ID)

internal class EmailCredential(val email: String, val password: String) : AuthCredential(EmailAuthProvider.PROVIDER_ID)

class PhoneAuthCredential internal constructor(internal val verificationId: String, internal val code: String) :
    AuthCredential(PhoneAuthProvider.PROVIDER_ID)

object EmailAuthProvider {
    internal const val PROVIDER_ID = "password"

    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = EmailCredential(email, password)
}

object GoogleAuthProvider {
    internal const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleCredential(idToken)
}

class PhoneAuthOptions private constructor(
    internal val auth: FirebaseAuth,
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken) = this

        fun build() = PhoneAuthOptions(
            auth,
            requireNotNull(phoneNumber) { "You must specify a phone number" },
            requireNotNull(callbacks) { "You must specify callbacks" },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth) = Builder(auth)
    }
}

/**
 * Phone sign-in: a verification makes a 6-digit code kept in this process (written to the log, as
 * there is no SMS service here); a credential with that code signs in the account of that number.
 */
class PhoneAuthProvider private constructor() {
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    companion object {
        internal const val PROVIDER_ID = "phone"
        private val random = SecureRandom()

        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val main = Handler(Looper.getMainLooper())
            val number = options.phoneNumber.filter { it.isDigit() || it == '+' }
            if (!number.startsWith("+") || number.length < 8) {
                val e = FirebaseAuthException("ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")
                main.post { options.callbacks.onVerificationFailed(e) }
                return
            }
            val code = (random.nextInt(900000) + 100000).toString()
            val verificationId = options.auth.accounts.startPhoneVerification(number, code)
            Log.i("FirebaseAuth", "Verification code for $number: $code")
            main.post { options.callbacks.onCodeSent(verificationId, ForceResendingToken()) }
        }

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}
