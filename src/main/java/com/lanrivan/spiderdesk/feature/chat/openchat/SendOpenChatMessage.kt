/*
 * Sends the trimmed input to the repository, holds isSending true during the suspending call, and
 * clears the input only after sendMessage returns.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.OpenChatRepository

internal suspend fun sendOpenChatMessage(
    repository: OpenChatRepository,
    chatId: String,
    isSending: MutableState<Boolean>,
    messageText: MutableState<String>,
) {
    isSending.value = true
    val text = messageText.value.trim()
    repository.sendMessage(chatId, text)
    messageText.value = ""
    isSending.value = false
}
