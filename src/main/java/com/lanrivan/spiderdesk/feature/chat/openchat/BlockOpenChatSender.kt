/*
 * Blocks the message's sender in the repository, then passes that sender id to onBlock.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import com.lanrivan.spiderdesk.data.OpenChatRepository

suspend fun blockOpenChatSender(
    repository: OpenChatRepository,
    message: OpenChatMessage,
    onBlock: (String) -> Unit
) {
    repository.blockUser(message.senderId)
    // Runs only after blockUser returns; if blockUser throws, onBlock is never called.
    onBlock(message.senderId)
}
