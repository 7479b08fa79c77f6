/*
 * Passes one message id and the target chat ids to the repository's forward call.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository

suspend fun forwardChatMessage(chatRepository: ChatRepository, message: ChatMessage, chatIds: List<String>) {
    chatRepository.forwardMessage(message.id, chatIds)
}
