/*
 * Stores a batch of chat messages through the repository's cache repository, logging the count on
 * success and swallowing any failure.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log

import com.lanrivan.spiderdesk.data.local.entities.toCachedMessage
import com.lanrivan.spiderdesk.data.local.entities.toChatMessage
import com.lanrivan.spiderdesk.feature.chat.ChatMessage

/**
 * 캐시 저장을 담당하는 Command
 */
internal class ValidMessageCacher(
    private val validMessages: List<ChatMessage>,
    private val chatRepository: ChatRepository
) {

    suspend fun execute() {
        try {
            // Each message passes through toCachedMessage and then toChatMessage before all are
            // cached in one call.
            chatRepository.cacheRepository.cacheMessages(
                validMessages.map { it.toCachedMessage() }.map { it.toChatMessage() }
            )
            Log.d("ChatRepository", "💾 ${validMessages.size}개 유효한 메시지 캐시 저장 완료")
        } catch (e: Exception) {
            Log.e("ChatRepository", "캐시 저장 실패", e)
        }
    }
}
