package com.lanrivan.spiderdesk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.chat.ChatListEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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
        // goAsync keeps the process alive until the messages are marked.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                markMessagesAsRead(context, chatId)
            } finally {
                pending.finish()
            }
        }
        
        // 해당 채팅의 알림 제거
        val notificationManager = NotificationManagerCompat.from(context)
        // Cancelled at once, without waiting for the write, and only matches a notification posted
        // under the chat ID's hash.
        notificationManager.cancel(chatId.hashCode())
    }

    private suspend fun markMessagesAsRead(context: Context, chatId: String) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        // With no signed-in user nothing is marked, yet the notification is still cancelled.
        if (currentUser == null) {
            Log.e(TAG, "사용자가 로그인되어 있지 않음")
            return
        }

        try {
            // The room's messages are in the Realtime Database; they are read and marked through the
            // app's repository, as the room itself marks them.
            val chats = EntryPointAccessors.fromApplication(context, ChatListEntryPoint::class.java).chatRepository()
            val unread = chats.loadMessages(chatId, Int.MAX_VALUE).getOrThrow()
                .filter { !it.readBy.containsKey(currentUser.uid) && it.senderId != currentUser.uid }
            unread.forEach { chats.markMessageAsRead(chatId, it.id) }
            Log.d(TAG, "읽음 처리 완료: ${unread.size}개 메시지")

        } catch (e: Exception) {
            Log.e(TAG, "읽음 처리 실패", e)
        }
    }
}
