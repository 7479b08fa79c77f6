// Stand-in for Firebase Cloud Messaging: base of the app's messaging service; MessagingDelivery calls it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    internal fun attachTo(context: Context) = attachBaseContext(context)
}
