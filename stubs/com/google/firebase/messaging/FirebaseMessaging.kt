// Stand-in for Firebase Cloud Messaging: this install's registration token, kept in the app's preferences.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import java.security.SecureRandom
import java.util.Base64

class FirebaseMessaging private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)

    /** The current token; the first call after install (or after deleteToken) makes a new one and tells the service. */
    val token: Task<String>
        get() = TaskCompletionSource<String>().apply { setResult(currentOrNewToken()) }.task

    fun deleteToken(): Task<Void> {
        synchronized(this) { prefs.edit().remove(KEY).commit() }
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }

    @Synchronized
    internal fun currentToken(): String? = prefs.getString(KEY, null)

    @Synchronized
    private fun currentOrNewToken(): String {
        prefs.getString(KEY, null)?.let { return it }
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        prefs.edit().putString(KEY, token).commit()
        MessagingDelivery.newToken(token)
        return token
    }

    companion object {
        private const val KEY = "token"
        private var instance: FirebaseMessaging? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseMessaging =
            instance ?: FirebaseMessaging(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }
}
