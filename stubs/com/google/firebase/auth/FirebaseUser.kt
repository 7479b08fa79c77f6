// Stand-in for Firebase Auth's user, its provider entries, sign-in result and ID token.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface UserInfo {
    val providerId: String
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)

/** The signed-in account as the app sees it; profile fields are read from the account kept by [FirebaseAuth]. */
class FirebaseUser internal constructor(private val auth: FirebaseAuth, internal val account: Account) {
    val uid: String get() = account.uid
    val email: String? get() = account.email
    val displayName: String? get() = account.displayName
    val photoUrl: Uri? get() = account.photoUrl?.let { Uri.parse(it) }
    val phoneNumber: String? get() = account.phoneNumber
    val isEmailVerified: Boolean get() = account.emailVerified

    val providerData: List<UserInfo>
        get() = account.providers.map { id -> object : UserInfo { override val providerId = id } }

    /** Fails with ERROR_USER_NOT_FOUND once the account is gone. */
    fun reload(): Task<Void> = change {}

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        auth.accounts.check(account)?.let { Tasks.forException<GetTokenResult>(it) }
            ?: Tasks.forResult(GetTokenResult(auth.accounts.idToken(account, forceRefresh)))

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> = change { account.displayName = request.displayName }

    fun reauthenticate(credential: AuthCredential): Task<Void> = change { auth.accounts.reauthenticate(account, credential) }

    fun updateEmail(email: String): Task<Void> = change { auth.accounts.updateEmail(account, email) }

    fun updatePassword(password: String): Task<Void> = change { auth.accounts.updatePassword(account, password) }

    fun updatePhoneNumber(credential: PhoneAuthCredential): Task<Void> = change { auth.accounts.updatePhoneNumber(account, credential) }

    /** Removes the account and signs it out. */
    fun delete(): Task<Void> = change {
        auth.accounts.delete(account)
        auth.signOut(this)
    }

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> =
        change { auth.accounts.link(account, credential) }.let { if (it.isSuccessful) Tasks.forResult(AuthResult(this)) else Tasks.forException(it.exception!!) }

    fun unlink(provider: String): Task<AuthResult> =
        change { auth.accounts.unlink(account, provider) }.let { if (it.isSuccessful) Tasks.forResult(AuthResult(this)) else Tasks.forException(it.exception!!) }

    private inline fun change(block: () -> Unit): Task<Void> {
        auth.accounts.check(account)?.let { return Tasks.forException(it) }
        return try {
            block()
            Tasks.forResult(null)
        } catch (e: FirebaseAuthException) {
            Tasks.forException(e)
        }
    }
}
