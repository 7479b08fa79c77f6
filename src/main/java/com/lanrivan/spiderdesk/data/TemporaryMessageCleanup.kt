/*
 * Marks given chat messages as no longer temporary by writing false to
 * messages/<chatId>/<messageId>/isTemporary in the Realtime Database. Each write is awaited before
 * the next starts, so writes run one at a time in list order.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log

import com.lanrivan.spiderdesk.feature.chat.ChatMessage

import kotlinx.coroutines.tasks.await

/**
 * 임시 메시지 정리를 담당하는 Command
 * 오래된 임시 메시지들의 isTemporary 값을 false로 변경합니다.
 */
internal class TemporaryMessageCleanup(
    private val oldTemporaryMessages: List<ChatMessage>,
    private val chatRepository: ChatRepository,
    private val chatId: String
) {
    suspend fun execute() {
        oldTemporaryMessages.forEach { oldMessage ->
            try {
                chatRepository.realtimeDatabase.reference
                    .child("messages")
                    .child(chatId)
                    .child(oldMessage.id)
                    .child("isTemporary")
                    .setValue(false)
                    .await()
                Log.d("ChatRepository", "✅ 오래된 임시 메시지 정리: ${oldMessage.id}")
            } catch (e: Exception) {
                // A failure is only logged; the loop moves on to the next message and execute
                // still returns normally.
                Log.e("ChatRepository", "❌ 임시 메시지 정리 실패: ${oldMessage.id}", e)
            }
        }
    }
}
