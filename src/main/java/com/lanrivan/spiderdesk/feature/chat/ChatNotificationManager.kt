/*
 * Builds and posts per-chat message notifications. showChatNotification appends each incoming
 * message to a per-chat buffer in activeNotifications and renders that buffer through
 * createChatNotification. It then posts the result under an id taken from the chat id's hash, so
 * later messages for the same chat replace the earlier notification. Each notification opens
 * MainActivity when tapped and carries reply and mark-read broadcast actions aimed at
 * ChatNotificationReceiver. The clear methods drop buffered messages and cancel what is shown, so
 * the next message starts a fresh buffer.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * 채팅 특화 알림 매니저
 * 메시지 타입별 맞춤 알림과 액션 기능 지원
 */
class ChatNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val auth: FirebaseAuth
) {
    
    companion object {
        /**
         * Channel id shared by the channel created in init and by every builder here; on API 26
         * and later, a notification posted to a channel that was never created is not shown.
         */
        private const val CHAT_CHANNEL_ID = "chat_messages"
        private const val CHAT_NOTIFICATION_ID = 1001
        /**
         * Key under which the typed reply is stored; ChatNotificationReceiver reads the same
         * literal string, so the two must change together.
         */
        private const val REMOTE_INPUT_KEY = "remote_input_key"
        /**
         * Action strings matched literally in ChatNotificationReceiver.onReceive.
         */
        private const val REPLY_ACTION = "reply_action"
        private const val MARK_READ_ACTION = "mark_read_action"
    }
    
    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * In-memory buffer of recent messages keyed by chat id; it starts empty with each new instance
     * of this class.
     */
    private val activeNotifications = mutableMapOf<String, NotificationData>()
    
    init {
        // The channel must exist before the first notify call, so it is created at construction.
        createNotificationChannels()
    }
    
    private fun createNotificationChannels() {
        // Channels exist only on API 26 (O) and later; on older versions the builder ignores the
        // channel id and uses setPriority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chatChannel = NotificationChannel(
                CHAT_CHANNEL_ID,
                "채팅 메시지",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "새로운 채팅 메시지 알림"
                enableVibration(true)
                // Durations in milliseconds, alternating off and on: start at once, vibrate 250,
                // pause 250, vibrate 250.
                vibrationPattern = longArrayOf(0, 250, 250, 250)
                setShowBadge(true)
            }
            
            // Creating a channel whose id already exists does not add a second channel, so
            // repeating this on every construction is harmless.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(chatChannel)
        }
    }
    
    /**
     * 채팅 메시지 알림 표시
     */
    suspend fun showChatNotification(
        chatId: String,
        senderId: String,
        senderName: String,
        messageText: String,
        messageType: MessageType
    ) {
        // Without a signed-in user, nothing is buffered or shown.
        val currentUserId = auth.currentUser?.uid ?: return
        
        // 알림 데이터 가져오거나 생성
        val notificationData = activeNotifications.getOrPut(chatId) {
            // Runs only for a chat's first message since it was last cleared; later calls reuse
            // this same list, which is how messages accumulate.
            NotificationData(chatId, mutableListOf())
        }
        
        // 메시지 타입에 따른 텍스트 처리
        val displayText = when (messageType) {
            // Only TEXT and SYSTEM show the raw text and REPLY adds a prefix to it; every other
            // type shows a fixed label in place of messageText.
            MessageType.TEXT -> messageText
            MessageType.IMAGE -> "📷 사진을 보냈습니다"
            MessageType.VIDEO -> "🎥 동영상을 보냈습니다"
            MessageType.AUDIO -> "🎵 음성메시지를 보냈습니다"
            MessageType.DOCUMENT -> "📄 파일을 보냈습니다"
            MessageType.LOCATION -> "📍 위치를 공유했습니다"
            MessageType.SYSTEM -> messageText
            MessageType.MIXED -> "📎 첨부파일과 메시지를 보냈습니다"
            MessageType.REPLY -> "💬 답장: $messageText"
        }
        
        // 새 메시지 추가
        notificationData.messages.add(
            MessageNotification(
                senderId = senderId,
                senderName = senderName,
                content = displayText,
                timestamp = System.currentTimeMillis()
            )
        )
        
        // 최대 5개 메시지만 유지
        if (notificationData.messages.size > 5) {
            // Adding and then trimming keeps at most five entries, oldest first; the sixth message
            // pushes out the first, leaving messages 2 to 6.
            notificationData.messages.removeFirst()
        }
        
        // 알림 생성
        val notification = createChatNotification(notificationData)
        
        try {
            // The chat id's hash as notification id makes each new message for a chat replace that
            // chat's notification instead of stacking another.
            notificationManager.notify(chatId.hashCode(), notification)
        } catch (e: SecurityException) {
            // The exception is logged and swallowed; the message stays buffered and appears with
            // the next post that succeeds.
            Log.e("ChatNotificationManager", "Failed to show notification", e)
        }
    }
    
    private fun createChatNotification(notificationData: NotificationData): Notification {
        val messages = notificationData.messages
        // showChatNotification adds a message before calling this, so the empty-buffer fallback is
        // not reached from there.
        val latestMessage = messages.lastOrNull() ?: return createSimpleNotification("새 메시지", "채팅 메시지가 도착했습니다")
        
        // 채팅 화면으로 이동하는 인텐트
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP reuses an existing MainActivity by removing the activities above it;
            // NEW_TASK is required to start an activity from a non-activity context.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("chatId", notificationData.chatId)
        }
        
        // Using the chat hash as the request code gives each chat its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the chatId extra when one already exists for that code.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationData.chatId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // 액션 인텐트들
        val replyAction = createReplyAction(notificationData.chatId)
        val markReadAction = createMarkReadAction(notificationData.chatId)
        
        // The title is the sender's name for a single message and a count otherwise, so three
        // buffered messages give a title showing 3.
        val builder = NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(if (messages.size == 1) latestMessage.senderName else "새 메시지 ${messages.size}개")
            .setContentText(latestMessage.content)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .addAction(replyAction)
            .addAction(markReadAction)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        
        // 메시지가 여러 개일 때 MessagingStyle 적용
        if (messages.size > 1) {
            // When expanded, the style lists every buffered message under its own sender instead
            // of only the latest content text.
            val messagingStyle = NotificationCompat.MessagingStyle(
                Person.Builder().setName("나").build()
            )
            
            messages.forEach { message ->
                messagingStyle.addMessage(
                    message.content,
                    message.timestamp,
                    Person.Builder().setName(message.senderName).build()
                )
            }
            
            builder.setStyle(messagingStyle)
        }
        
        return builder.build()
    }
    
    /**
     * Generic fallback with no content intent and no actions.
     */
    private fun createSimpleNotification(title: String, text: String): Notification {
        return NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()
    }
    
    /**
     * The RemoteInput lets the user type a reply, which the system attaches to the broadcast under
     * REMOTE_INPUT_KEY.
     */
    private fun createReplyAction(chatId: String): NotificationCompat.Action {
        val replyLabel = "답장"
        val remoteInput = RemoteInput.Builder(REMOTE_INPUT_KEY)
            .setLabel(replyLabel)
            .build()
        
        val replyIntent = Intent(context, ChatNotificationReceiver::class.java).apply {
            action = REPLY_ACTION
            putExtra("chatId", chatId)
        }
        
        // Request codes are offset from the chat hash (hash+1 here, hash+2 for mark-read) so that
        // one chat's content, reply and mark-read PendingIntents don't overwrite each other. The
        // intent must be mutable so the system can write the RemoteInput result into it.
        val replyPendingIntent = PendingIntent.getBroadcast(
            context,
            chatId.hashCode() + 1,
            replyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        
        return NotificationCompat.Action.Builder(
            R.drawable.ic_notification,
            replyLabel,
            replyPendingIntent
        ).addRemoteInput(remoteInput).build()
    }
    
    /**
     * The mark-read action takes no input, so its broadcast intent can stay immutable.
     */
    private fun createMarkReadAction(chatId: String): NotificationCompat.Action {
        val markReadLabel = "읽음"
        val markReadIntent = Intent(context, ChatNotificationReceiver::class.java).apply {
            action = MARK_READ_ACTION
            putExtra("chatId", chatId)
        }
        
        val markReadPendingIntent = PendingIntent.getBroadcast(
            context,
            chatId.hashCode() + 2,
            markReadIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        return NotificationCompat.Action.Builder(
            R.drawable.ic_notification,
            markReadLabel,
            markReadPendingIntent
        ).build()
    }
    
    /**
     * 채팅 알림 제거
     */
    fun clearChatNotification(chatId: String) {
        // Dropping the buffer means the next message for this chat starts a new list of one.
        activeNotifications.remove(chatId)
        notificationManager.cancel(chatId.hashCode())
    }
    
    /**
     * 모든 채팅 알림 제거
     */
    fun clearAllChatNotifications() {
        activeNotifications.clear()
        // cancelAll removes every notification this app has posted, not only chat ones.
        notificationManager.cancelAll()
    }
    
    /**
     * Buffer for one chat; showChatNotification edits messages in place, so the map holds the live
     * list.
     */
    data class NotificationData(
        val chatId: String,
        val messages: MutableList<MessageNotification>
    )
    
    /**
     * content already holds the display text chosen by message type, not necessarily the raw
     * message.
     */
    data class MessageNotification(
        val senderId: String,
        val senderName: String,
        val content: String,
        val timestamp: Long
    )
}
