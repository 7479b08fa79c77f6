/*
 * Command that decrypts one chat message: execute passes its text, sender id and current user id
 * to the encryption manager and returns that Result.
 */
package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.feature.chat.ChatMessage

/**
 * 메시지 복호화를 담당하는 Command
 */
internal class DecryptMessageResult(
    private val chatRepository: ChatRepository,
    private val message: ChatMessage,
    private val currentUserId: String
) {

    suspend fun execute(): Result<ChatMessage> {
        return chatRepository.encryptionManager.decryptChatMessage(message.text, message.senderId, currentUserId)
    }
}
