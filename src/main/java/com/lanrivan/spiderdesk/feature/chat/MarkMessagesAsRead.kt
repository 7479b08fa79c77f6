/*
 * Marks as read, with one repository call each, the messages another user sent that currentUserId
 * has not yet read, and logs rather than throws on failure.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository

suspend fun markMessagesAsRead(
    messages: MutableState<List<ChatMessage>>,
    currentUserId: String,
    chatRepository: ChatRepository,
    chatId: String
) {
    try {
        // 아직 읽지 않은 메시지 중 현재 사용자가 보낸 메시지가 아닌 것들만 필터링
        val unreadMessages = messages.value.filter {
            !it.readBy.containsKey(currentUserId) && it.senderId != currentUserId
        }

        if (unreadMessages.isEmpty()) {
            return
        }

        Log.d("ChatScreen", "📖 읽지 않은 메시지 ${unreadMessages.size}개를 읽음 처리")

        // 개별 메시지 읽음 처리
        unreadMessages.forEach { message ->
            chatRepository.markMessageAsRead(chatId, message.id)
        }

        Log.d("ChatScreen", "✅ 읽음 처리 완료")
    } catch (e: Exception) {
        // A failure midway leaves the earlier messages marked; messages.value itself is never
        // changed here.
        Log.e("ChatScreen", "읽음 처리 실패", e)
    }
}
