// Stand-in for Firebase Cloud Messaging: a message as the app's messaging service receives it.
package com.google.firebase.messaging

class RemoteMessage internal constructor(
    val data: Map<String, String>,
    val notification: Notification?,
    val from: String?,
) {
    class Notification internal constructor(
        val title: String?,
        val body: String?,
    )
}
