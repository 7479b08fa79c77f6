package com.lanrivan.spiderdesk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * 메시지 읽음 처리를 위한 BroadcastReceiver
 */
class MarkReadReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "MarkReadReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val chatId = intent.getStringExtra("chatId") ?: return
        
        Log.d(TAG, "메시지 읽음 처리: $chatId")
        
        // 백그라운드에서 읽음 처리 수행
        CoroutineScope(Dispatchers.IO).launch {
            markMessagesAsRead(chatId)
        }
        
        // 해당 채팅의 알림 제거
        val notificationManager = NotificationManagerCompat.from(context)
        // Cancelled at once, without waiting for the write, and only matches a notification posted
        // under the chat ID's hash.
        notificationManager.cancel(chatId.hashCode())
    }

    private suspend fun markMessagesAsRead(chatId: String) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        // With no signed-in user nothing is marked, yet the notification is still cancelled.
        if (currentUser == null) {
            Log.e(TAG, "사용자가 로그인되어 있지 않음")
            return
        }

        try {
            val firestore = FirebaseFirestore.getInstance()
            val currentUserId = currentUser.uid

            // 읽지 않은 메시지들을 가져와서 읽음 처리
            val messagesQuery = firestore.collection("chats")
                .document(chatId)
                .collection("messages")
                .whereEqualTo("isRead", false)
                .whereNotEqualTo("senderId", currentUserId)
                .get()
                .await()

            // 배치로 읽음 처리
            val batch = firestore.batch()
            // An empty result still commits, as an empty batch.
            for (document in messagesQuery.documents) {
                val messageRef = document.reference
                // A missing or non-map readBy starts empty; other users' entries are kept and this
                // user's time is overwritten.
                val readBy = document.get("readBy") as? Map<String, *> ?: emptyMap<String, Any>()
                val updatedReadBy = readBy.toMutableMap()
                updatedReadBy[currentUserId] = Timestamp.now()

                batch.update(messageRef, mapOf(
                    "readBy" to updatedReadBy,
                    "isRead" to true
                ))
            }

            // All updates apply together or none do.
            batch.commit().await()
            Log.d(TAG, "읽음 처리 완료: ${messagesQuery.size()}개 메시지")

        } catch (e: Exception) {
            Log.e(TAG, "읽음 처리 실패", e)
        }
    }
}
