// Stand-in for Firebase Auth: email/password, Google and phone sign-in against accounts kept in this process.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor(val app: FirebaseApp) {
    internal val accounts = Accounts()
    private val listeners = ArrayList<AuthStateListener>()
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn { accounts.create(email, password) }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signIn { accounts.signIn(EmailCredential(email, password)) }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = signIn { accounts.signIn(credential) }

    fun signOut() {
        if (currentUser == null) return
        currentUser = null
        notifyListeners()
    }

    /** Signs out when [user] is the signed-in user (its account was deleted). */
    internal fun signOut(user: FirebaseUser) {
        if (currentUser !== user) return
        currentUser = null
        notifyListeners()
    }

    /** Called once now (on the main thread) and again on every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.add(listener) }
        main.post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private inline fun signIn(block: () -> Account): Task<AuthResult> {
        val account = try {
            block()
        } catch (e: FirebaseAuthException) {
            return Tasks.forException(e)
        }
        val user = currentUser?.takeIf { it.account === account } ?: FirebaseUser(this, account)
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    private fun notifyListeners() {
        val all = synchronized(listeners) { listeners.toList() }
        main.post { all.forEach { it.onAuthStateChanged(this) } }
    }

    companion object {
        // by identity: FirebaseApp equals by name, and a new start of the app (a new FirebaseApp) starts over
        private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseAuth>()

        @JvmStatic
        fun getInstance(): FirebaseAuth = synchronized(instances) {
            FirebaseApp.getInstance().let { app -> instances.getOrPut(app) { FirebaseAuth(app) } }
        }
    }
}
