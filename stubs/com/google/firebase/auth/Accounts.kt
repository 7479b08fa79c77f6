// Stand-in for Firebase Auth: the accounts kept in this process, their passwords (salted PBKDF2), linked providers and signed ID tokens.
package com.google.firebase.auth

import android.util.Base64
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

internal class Account(val uid: String) {
    var email: String? = null
    var displayName: String? = null
    var photoUrl: String? = null
    var phoneNumber: String? = null
    var emailVerified = false
    var salt: ByteArray? = null
    var passwordHash: ByteArray? = null
    var googleSub: String? = null
    val providers = LinkedHashSet<String>()
    var authTime = 0L
    var token: Pair<String, Long>? = null
}

internal class Accounts {
    private val byUid = LinkedHashMap<String, Account>()
    private val pendingPhone = HashMap<String, Pair<String, String>>()
    private val random = SecureRandom()
    private val tokenKey = ByteArray(32).also { random.nextBytes(it) }

    private class GoogleClaims(val sub: String, val email: String?, val name: String?, val picture: String?)

    private fun fail(code: String, message: String): Nothing = throw FirebaseAuthException(code, message)

    private fun newAccount() = Account(String(CharArray(28) { ALNUM[random.nextInt(ALNUM.length)] })).also { byUid[it.uid] = it }

    private fun byEmail(email: String) = byUid.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    private fun checkEmail(email: String) {
        require(email.isNotEmpty()) { "Given String is empty or null" }
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
    }

    /** Sets the password; no mail service exists in this process, so the address counts as verified. */
    private fun setPassword(account: Account, password: String) {
        require(password.isNotEmpty()) { "Given String is empty or null" }
        if (password.length < 6) fail("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        val salt = ByteArray(16).also { random.nextBytes(it) }
        account.salt = salt
        account.passwordHash = hash(password, salt)
        account.emailVerified = true
        account.providers.add(EmailAuthProvider.PROVIDER_ID)
    }

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    private fun checkPassword(account: Account, password: String) {
        require(password.isNotEmpty()) { "Given String is empty or null" }
        val salt = account.salt
        if (salt == null || !MessageDigest.isEqual(hash(password, salt), account.passwordHash))
            fail("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
    }

    /** The ID token's claims when it is a JWT; otherwise the token itself names the Google account. */
    private fun google(idToken: String?): GoogleClaims {
        if (idToken.isNullOrEmpty()) fail("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.")
        val claims = runCatching {
            JSONObject(String(Base64.decode(idToken.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        }.getOrNull()
        fun claim(name: String) = claims?.optString(name)?.takeIf { it.isNotEmpty() }
        val sub = claim("sub") ?: MessageDigest.getInstance("SHA-256").digest(idToken.toByteArray()).joinToString("") { "%02x".format(it) }
        return GoogleClaims(sub, claim("email")?.lowercase(), claim("name"), claim("picture"))
    }

    /** The phone number a verification code proves. */
    private fun phone(credential: PhoneAuthCredential): String {
        val (number, code) = pendingPhone[credential.verificationId]
            ?: fail("ERROR_SESSION_EXPIRED", "The sms code has expired. Please re-send the verification code to try again.")
        if (code != credential.code)
            fail("ERROR_INVALID_VERIFICATION_CODE", "The verification code from SMS/TOTP is invalid. Please check and enter the correct verification code again.")
        pendingPhone.remove(credential.verificationId)
        return number
    }

    private fun linkGoogle(account: Account, c: GoogleClaims) {
        account.googleSub = c.sub
        account.providers.add(GoogleAuthProvider.PROVIDER_ID)
        if (account.email == null) account.email = c.email
        if (c.email != null && c.email == account.email) account.emailVerified = true
        if (account.displayName == null) account.displayName = c.name
        if (account.photoUrl == null) account.photoUrl = c.picture
    }

    private fun linkPhone(account: Account, number: String) {
        if (byUid.values.any { it !== account && it.phoneNumber == number })
            fail("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.")
        account.phoneNumber = number
        account.providers.add(PhoneAuthProvider.PROVIDER_ID)
    }

    @Synchronized
    fun create(email: String, password: String): Account {
        checkEmail(email)
        require(password.isNotEmpty()) { "Given String is empty or null" }
        if (byEmail(email) != null) fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        if (password.length < 6) fail("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        return newAccount().also {
            it.email = email.lowercase()
            setPassword(it, password)
            it.authTime = System.currentTimeMillis()
        }
    }

    /** Signs in with a credential: email/password, Google (making or joining the account of that address) or phone. */
    @Synchronized
    fun signIn(credential: AuthCredential): Account {
        val account = when (credential) {
            is EmailCredential -> {
                checkEmail(credential.email)
                val account = byEmail(credential.email) ?: throw FirebaseAuthInvalidUserException(
                    "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")
                checkPassword(account, credential.password)
                account
            }
            is GoogleCredential -> {
                val c = google(credential.idToken)
                (byUid.values.firstOrNull { it.googleSub == c.sub } ?: c.email?.let { byEmail(it) } ?: newAccount())
                    .also { linkGoogle(it, c) }
            }
            is PhoneAuthCredential -> {
                val number = phone(credential)
                byUid.values.firstOrNull { it.phoneNumber == number } ?: newAccount().also { linkPhone(it, number) }
            }
            else -> fail("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.")
        }
        account.authTime = System.currentTimeMillis()
        return account
    }

    @Synchronized
    fun startPhoneVerification(number: String, code: String): String =
        String(CharArray(32) { ALNUM[random.nextInt(ALNUM.length)] }).also { pendingPhone[it] = number to code }

    @Synchronized
    fun check(account: Account): Exception? = if (byUid[account.uid] === account) null
        else FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")

    private fun requireRecentLogin(account: Account) {
        if (System.currentTimeMillis() - account.authTime > RECENT_LOGIN_MS)
            fail("ERROR_REQUIRES_RECENT_LOGIN", "This operation is sensitive and requires recent authentication. Log in again before retrying this request.")
    }

    @Synchronized
    fun reauthenticate(account: Account, credential: AuthCredential) {
        val matches = when (credential) {
            is EmailCredential -> credential.email.equals(account.email, ignoreCase = true).also { if (it) checkPassword(account, credential.password) }
            is GoogleCredential -> google(credential.idToken).sub == account.googleSub
            is PhoneAuthCredential -> phone(credential) == account.phoneNumber
            else -> false
        }
        if (!matches) fail("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user.")
        account.authTime = System.currentTimeMillis()
    }

    @Synchronized
    fun updateEmail(account: Account, email: String) {
        checkEmail(email)
        requireRecentLogin(account)
        if (byEmail(email)?.let { it !== account } == true) fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        account.email = email.lowercase()
    }

    @Synchronized
    fun updatePassword(account: Account, password: String) {
        requireRecentLogin(account)
        setPassword(account, password)
    }

    @Synchronized
    fun updatePhoneNumber(account: Account, credential: PhoneAuthCredential) = linkPhone(account, phone(credential))

    @Synchronized
    fun delete(account: Account) {
        requireRecentLogin(account)
        byUid.remove(account.uid)
    }

    @Synchronized
    fun link(account: Account, credential: AuthCredential) {
        if (credential.provider in account.providers) fail("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.")
        when (credential) {
            is EmailCredential -> {
                checkEmail(credential.email)
                if (byEmail(credential.email)?.let { it !== account } == true)
                    fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
                account.email = credential.email.lowercase()
                setPassword(account, credential.password)
            }
            is GoogleCredential -> {
                val c = google(credential.idToken)
                if (byUid.values.any { it !== account && it.googleSub == c.sub })
                    fail("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.")
                linkGoogle(account, c)
            }
            is PhoneAuthCredential -> linkPhone(account, phone(credential))
            else -> fail("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.")
        }
    }

    @Synchronized
    fun unlink(account: Account, providerId: String) {
        if (!account.providers.remove(providerId)) fail("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.")
        when (providerId) {
            GoogleAuthProvider.PROVIDER_ID -> account.googleSub = null
            PhoneAuthProvider.PROVIDER_ID -> account.phoneNumber = null
            EmailAuthProvider.PROVIDER_ID -> { account.salt = null; account.passwordHash = null }
        }
    }

    /** An HS256-signed JWT for the account, valid for an hour and reused until near its expiry. */
    @Synchronized
    fun idToken(account: Account, forceRefresh: Boolean): String {
        val now = System.currentTimeMillis() / 1000
        account.token?.let { (t, exp) -> if (!forceRefresh && exp - now > 300) return t }
        fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val header = JSONObject().put("alg", "HS256").put("typ", "JWT")
        val payload = JSONObject()
            .put("sub", account.uid).put("user_id", account.uid)
            .put("iat", now).put("exp", now + 3600).put("auth_time", account.authTime / 1000)
            .put("email_verified", account.emailVerified)
            .put("firebase", JSONObject().put("sign_in_provider", account.providers.lastOrNull() ?: "custom"))
        account.email?.let { payload.put("email", it) }
        account.displayName?.let { payload.put("name", it) }
        val unsigned = b64(header.toString().toByteArray()) + "." + b64(payload.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(tokenKey, "HmacSHA256")) }
        val token = unsigned + "." + b64(mac.doFinal(unsigned.toByteArray()))
        account.token = token to now + 3600
        return token
    }

    private companion object {
        const val ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        const val RECENT_LOGIN_MS = 5 * 60 * 1000L
    }
}
