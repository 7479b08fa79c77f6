/*
 * Receives Firebase Cloud Messaging pushes and turns those whose data type is chat_message into
 * chat notifications. handleChatMessage checks the payload fields, drops messages sent by the
 * signed-in user, and passes the rest to ChatNotificationManager. That call runs on an IO
 * coroutine scope that the service owns and cancels in onDestroy.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanrivan.spiderdesk.data.ChatRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ChatNotificationService : FirebaseMessagingService() {
    
    @Inject
    lateinit var chatRepository: ChatRepository
    
    @Inject
    lateinit var notificationManager: ChatNotificationManager
    
    /**
     * SupervisorJob keeps one failed notification coroutine from cancelling the others launched in
     * this scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    override fun onDestroy() {
        // Cancelling the scope here stops pending notification work once the service is destroyed.
        serviceScope.cancel()
        super.onDestroy()
    }
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        
        val data = remoteMessage.data
        
        if (data["type"] == "chat_message") {
            handleChatMessage(remoteMessage)
        }
    }
    
    private fun handleChatMessage(remoteMessage: RemoteMessage) {
        // chatId and senderId are required; a missing name, text or type falls back to a default.
        val chatId = remoteMessage.data["chatId"] ?: return
        val senderId = remoteMessage.data["senderId"] ?: return
        val senderName = remoteMessage.data["senderName"] ?: "Unknown"
        val messageText = remoteMessage.data["messageText"] ?: ""
        val messageType = remoteMessage.data["messageType"] ?: "TEXT"
        
        // 현재 사용자와 보낸 사람이 다를 때만 알림 표시
        val currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // Pushes for the user's own messages produce no notification.
        if (senderId == currentUserId) return
        
        serviceScope.launch {
            // The type is uppercased before lookup, so "image" maps to IMAGE; an unknown name
            // makes valueOf throw, and runCatching turns that into TEXT.
            notificationManager.showChatNotification(
                chatId = chatId,
                senderId = senderId,
                senderName = senderName,
                messageText = messageText,
                messageType = runCatching { MessageType.valueOf(messageType.uppercase()) }.getOrDefault(MessageType.TEXT)
            )
        }
    }
}
