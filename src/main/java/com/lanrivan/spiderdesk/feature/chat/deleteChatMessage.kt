/*
 * Deletes a message through the repository, then drops it from the shared message list state by
 * id.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository

suspend fun deleteChatMessage(chatRepository: ChatRepository, chatId: String, message: ChatMessage, messages: MutableState<List<ChatMessage>>) {
    // Runs first, so if this call throws, the local list is left unchanged.
    chatRepository.deleteMessage(chatId, message.id)
    // 로컬 상태에서 즉시 제거
    messages.value = messages.value.filter { it.id != message.id }
}
