// Stand-in for Firebase Cloud Messaging: hands messages for this install's token to the service the manifest registers.
package com.google.firebase.messaging

import android.content.Intent
import com.google.firebase.FirebaseApp

/**
 * The app's service is the one declared for com.google.firebase.MESSAGING_EVENT. It is made once,
 * on first use, and then kept for the life of the app. Calls run on the calling thread.
 */
internal object MessagingDelivery {

    private var service: FirebaseMessagingService? = null

    /**
     * Delivers a message sent to [token]. Returns false when the token is not this install's
     * current one (the message goes nowhere), true when it was handed over (or when no service is
     * registered, which drops it, as a device without one would).
     */
    fun deliver(token: String, data: Map<String, String>, title: String?, body: String?): Boolean {
        if (token != FirebaseMessaging.getInstance().currentToken()) return false
        val notification = if (title != null || body != null) RemoteMessage.Notification(title, body) else null
        val sender = FirebaseApp.getInstance().options.gcmSenderId
        service()?.onMessageReceived(RemoteMessage(data.toMap(), notification, sender))
        return true
    }

    fun newToken(token: String) {
        service()?.onNewToken(token)
    }

    @Synchronized
    private fun service(): FirebaseMessagingService? {
        val context = FirebaseApp.getInstance().applicationContext
        service?.takeIf { it.baseContext === context }?.let { return it }   // a new start of the app makes its own
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val info = context.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo ?: return null
        val made = Class.forName(info.name, true, context.classLoader).getDeclaredConstructor().newInstance()
            as FirebaseMessagingService
        made.attachTo(context)
        made.onCreate()
        service = made
        return made
    }
}
