/*
 * Handles the reply and mark-read actions attached by ChatNotificationManager, matching action and
 * extra-key literals that the manager keeps private.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

class ChatNotificationReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without a chatId extra are ignored.
        val chatId = intent.getStringExtra("chatId") ?: return
        
        when (intent.action) {
            "reply_action" -> {
                // The reply text comes from the RemoteInput results; blank or missing input logs
                // nothing.
                val remoteInput = RemoteInput.getResultsFromIntent(intent)
                val replyText = remoteInput?.getCharSequence("remote_input_key")?.toString()
                
                if (!replyText.isNullOrBlank()) {
                    Log.d("ChatNotificationReceiver", "Reply: $replyText to chat: $chatId")
                }
            }
            
            "mark_read_action" -> {
                // Cancels the shown notification using the same hash id the manager posted it
                // under; the manager's buffered messages for this chat are left in place.
                Log.d("ChatNotificationReceiver", "Mark read for chat: $chatId")
                
                // 알림 취소
                NotificationManagerCompat.from(context).cancel(chatId.hashCode())
            }
        }
    }
}
