/*
 * Receives Firebase Cloud Messaging pushes, turns them into Android notifications, and stores the
 * user's push token in Firestore. onMessageReceived first routes any data payload by its "type"
 * field. Chat messages get a per-chat conversation notification with reply and mark-read actions,
 * and call invitations get a full-screen call notification. The SpiderDesk types are also written
 * to InAppInbox and, while the app is in the foreground, emitted to InAppNotifier. Every
 * notification goes to the one high-importance channel that onCreate creates before any message
 * arrives.
 */
package com.lanrivan.spiderdesk.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.core.InAppInbox
import com.lanrivan.spiderdesk.core.InAppNotifier
import com.lanrivan.spiderdesk.core.NotificationItem
import com.lanrivan.spiderdesk.feature.call.CallActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PushNotificationService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "PushNotificationService"
        /**
         * On Android 8 and later a changed CHANNEL_ID creates a new channel, and the user's
         * settings for the old one don't carry over.
         */
        private const val CHANNEL_ID = "todaytalk_messages"
        private const val CHANNEL_NAME = "TodayTalk 메시지"
        private const val CHANNEL_DESCRIPTION = "새로운 채팅 메시지 알림"
        /**
         * Every generic notification shares this ID, so each new one replaces the one before it
         * instead of stacking.
         */
        private const val NOTIFICATION_ID = 1001
    }

    override fun onCreate() {
        super.onCreate()
        // On Android 8 and later the system drops a notification posted to a channel that doesn't
        // exist, so the channel must be created before any notify call.
        createNotificationChannel()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        android.util.Log.d(TAG, "새로운 FCM 토큰: $token")

        val currentUser = FirebaseAuth.getInstance().currentUser
        // A token that arrives while no user is signed in is not saved here, and nothing in this
        // class keeps it for later.
        currentUser?.uid?.let { uid ->
            saveFcmTokenToFirestore(uid, token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        android.util.Log.d(TAG, "메시지 수신: ${remoteMessage.from}")

        // Chat messages and call invitations are posted by handleDataMessage, so their notification
        // payload isn't shown again below.
        if (remoteMessage.data.isNotEmpty()) {
            android.util.Log.d(TAG, "메시지 데이터: ${remoteMessage.data}")
            handleDataMessage(remoteMessage.data)
        }

        // A data-only message has no notification payload, so nothing is posted here. For the
        // SpiderDesk types both paths may post, and since both use NOTIFICATION_ID the later one
        // replaces the earlier. A message with no type shows only its notification payload,
        // because null is not in the list.
        remoteMessage.notification?.takeIf { remoteMessage.data["type"] !in listOf("chat_message", "call_invitation") }?.let { notification ->
            android.util.Log.d(TAG, "알림 제목: ${notification.title}")
            android.util.Log.d(TAG, "알림 내용: ${notification.body}")
            showNotification(
                title = notification.title ?: "새 메시지",
                body = notification.body ?: "",
                data = remoteMessage.data
            )
        }
    }

    private fun handleDataMessage(data: Map<String, String>) {
        // Messages without a type are dropped, and a type that matches none of the branches below
        // falls through the when without any effect.
        val type = data["type"] ?: return

        when (type) {
            "chat_message" -> {
                val senderName = data["senderName"] ?: "Unknown"
                val messageText = data["messageText"] ?: ""
                val chatId = data["chatId"] ?: ""
                val senderPhoto = data["senderPhoto"]

                showChatNotification(senderName, messageText, chatId, senderPhoto)
            }
            "call_invitation" -> {
                val callerName = data["callerName"] ?: "Unknown"
                val callType = data["callType"] ?: "voice"

                // A missing chatId becomes an empty string, whose hash is 0, and that hash is the
                // full-screen request code.
                showCallNotification(callerName, callType, data["chatId"] ?: "")
            }
            "typing_indicator" -> {
                // Typing indicators are only logged and produce no notification.
                android.util.Log.d(TAG, "Typing indicator received")
            }
            "spiderdesk_notification",
            "device_online",
            "device_offline",
            "motion_detected",
            "device_alert",
            "remote_control",
            "group_share",
            "team_invite",
            "team_invite_accepted",
            "team_member_removed",
            "plan_expiry",
            "payment_failed",
            "group_share_accepted",
            "in_app_banner" -> {
                handleSpiderDeskNotification(data)
            }
        }
    }

    private fun handleSpiderDeskNotification(data: Map<String, String>) {
        val title = data["title"] ?: "SpiderDesk"
        val body = data["body"] ?: data["desc"] ?: ""
        val notifType = data["notifType"] ?: "info"
        val icon = data["icon"] ?: ""
        // actionType falls back to the message type. For example, a "team_invite" push without
        // actionType is stored with actionType "team_invite".
        val actionType = data["actionType"] ?: data["type"] ?: ""
        val relatedId = data["relatedId"] ?: ""
        // String.toBoolean is true only for "true" in any letter case, so "1" or "yes" give false.
        val hasAction = data["hasAction"]?.toBoolean() ?: false

        val notification = NotificationItem(
            id = System.currentTimeMillis().toString(),
            title = title,
            body = body,
            ts = System.currentTimeMillis(),
            read = false,
            type = notifType,
            icon = icon,
            hasAction = hasAction,
            actionType = actionType,
            relatedId = relatedId,
            source = "spiderdesk"
        )

        // The inbox is written before the foreground check, so the item is kept even when only the
        // system notification appears.
        InAppInbox.add(applicationContext, notification)
        // In the foreground the banner (NotificationBannerHost, fed by InAppNotifier) shows it too.
        if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            InAppNotifier.emit(notification)
        }

        // The system notification is posted in every app state, so in the foreground the user sees
        // both the banner and the notification.
        showNotification(title, body, data)

        android.util.Log.d(TAG, "SpiderDesk notification: $actionType - $title")
    }

    private fun showNotification(title: String, body: String, data: Map<String, String>) {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Only chatId is forwarded to MainActivity, and the other data keys are not put in the
            // intent.
            data["chatId"]?.let { putExtra("chatId", it) }
        }

        val pendingIntent = PendingIntent.getActivity(
            this,
            data["chatId"].hashCode(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    /**
     * 채팅 알림 (MessagingStyle 사용)
     */
    private fun showChatNotification(senderName: String, messageText: String, chatId: String, senderPhoto: String?) {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("chatId", chatId)
        }

        // Each PendingIntent's request code is the chat's hash, like the notification's ID, so each
        // chat keeps its own, and FLAG_UPDATE_CURRENT refreshes only that chat's.
        val pendingIntent = PendingIntent.getActivity(
            this,
            chatId.hashCode(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val quickReplyIntent = Intent(this, QuickReplyReceiver::class.java).apply {
            putExtra("chatId", chatId)
        }

        // FLAG_MUTABLE is needed because the system writes the RemoteInput reply text into this
        // intent. An immutable intent would reach QuickReplyReceiver without the text.
        val quickReplyPendingIntent = PendingIntent.getBroadcast(
            this,
            chatId.hashCode(),
            quickReplyIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val quickReplyAction = NotificationCompat.Action.Builder(
            R.drawable.ic_reply,
            "답장",
            quickReplyPendingIntent
        ).addRemoteInput(androidx.core.app.RemoteInput.Builder(QuickReplyReceiver.KEY_TEXT_REPLY).setLabel("답장").build()).build()

        val markReadIntent = Intent(this, MarkReadReceiver::class.java).apply {
            putExtra("chatId", chatId)
        }

        val markReadPendingIntent = PendingIntent.getBroadcast(
            this,
            chatId.hashCode(),
            markReadIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val markReadAction = NotificationCompat.Action.Builder(
            R.drawable.ic_done_all,
            "읽음",
            markReadPendingIntent
        ).build()

        val personBuilder = Person.Builder()
            .setName(senderName)

        senderPhoto?.let { photoUrl ->
            runBlocking(Dispatchers.IO) {
                try {
                    val bitmap = getBitmapFromUrl(photoUrl)
                    bitmap?.let {
                        personBuilder.setIcon(IconCompat.createWithBitmap(it))
                    }
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "프로필 이미지 로드 실패", e)
                }
            }
        }

        val person = personBuilder.build()

        // The style holds only this one message. The next push for the same chat rebuilds it, so
        // earlier messages don't stay in the notification.
        val messagingStyle = NotificationCompat.MessagingStyle(person)
            .setConversationTitle(senderName)
            .addMessage(messageText, System.currentTimeMillis(), person)

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(messagingStyle)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .addAction(quickReplyAction)
            .addAction(markReadAction)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification ID is the chat's hash, so each chat has one notification that every new
        // message replaces. A missing chatId maps to ID 0.
        notificationManager.notify(chatId.hashCode(), notificationBuilder.build())
    }

    /**
     * 통화 알림 (Full Screen Intent)
     */
    private fun showCallNotification(callerName: String, callType: String, chatId: String) {
        // Accept opens the call screen itself: Android 12 and later don't let a receiver that a
        // notification started open an activity. The call screen answers the offer stored for the
        // chat and removes this notification.
        val acceptIntent = Intent(this, CallActivity::class.java).apply {
            // Starting an activity from outside an activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("chatId", chatId)
            putExtra("remotePeerName", callerName)
            // Any callType other than "video", including the "voice" default for a missing one,
            // opens an audio call.
            putExtra("isVideo", callType == "video")
            putExtra("isIncoming", true)
        }

        val acceptPendingIntent = PendingIntent.getActivity(
            this,
            0,
            acceptIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val rejectIntent = Intent(this, CallActionReceiver::class.java).apply {
            putExtra("action", "decline")
            putExtra("callerName", callerName)
            putExtra("chatId", chatId)
        }

        // Decline goes to CallActionReceiver. The request codes 0 and 1 keep the two actions'
        // PendingIntents apart.
        val rejectPendingIntent = PendingIntent.getBroadcast(
            this,
            1,
            rejectIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The full-screen intent opens MainActivity with only the chatId, not the call screen.
        val fullScreenIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("chatId", chatId)
        }

        val fullScreenPendingIntent = PendingIntent.getActivity(
            this,
            chatId.hashCode(),
            fullScreenIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val callTypeText = if (callType == "video") "영상 통화" else "음성 통화"

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_call)
            .setContentTitle("$callTypeText 초대")
            .setContentText("$callerName 님이 $callTypeText 를 요청했습니다")
            .setAutoCancel(true)
            .addAction(R.drawable.ic_call, "수락", acceptPendingIntent)
            .addAction(R.drawable.ic_call_end, "거절", rejectPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(fullScreenPendingIntent, true)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed ID 9999 keeps one call notification at a time, and a new invitation replaces
        // the previous one.
        notificationManager.notify(9999, notificationBuilder.build())
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android 8 (API 26). On older versions the builder's own
        // priority and sound settings take effect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = CHANNEL_DESCRIPTION
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this each time the service is created does no harm. An existing channel
            // keeps its importance and the user's settings, and only its name and description are
            // updated.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun saveFcmTokenToFirestore(userId: String, token: String) {
        val firestore = FirebaseFirestore.getInstance()
        val tokenData = hashMapOf(
            "fcmToken" to token,
            "updatedAt" to com.google.firebase.Timestamp.now(),
            "platform" to "android"
        )

        firestore.collection("users").document(userId)
            .update(tokenData as Map<String, Any>)
            .addOnSuccessListener {
                android.util.Log.d(TAG, "FCM 토큰 저장 성공")
            }
            .addOnFailureListener { e ->
                android.util.Log.e(TAG, "FCM 토큰 저장 실패", e)
            }
    }

    /**
     * This is declared suspend but has no suspension points. Its network I/O blocks, which is why
     * the caller above runs it on Dispatchers.IO.
     */
    private suspend fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        return try {
            val url = java.net.URL(imageUrl)
            val connection = url.openConnection() as java.net.HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { input ->
                    android.graphics.BitmapFactory.decodeStream(input)
                }
            } finally {
                // Disconnecting in finally releases the connection even when reading or decoding
                // throws.
                connection.disconnect()
            }
        } catch (e: java.io.IOException) {
            android.util.Log.e(TAG, "이미지 로드 실패: $imageUrl", e)
            null
        }
    }
}
