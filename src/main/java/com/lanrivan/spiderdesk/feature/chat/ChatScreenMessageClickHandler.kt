/*
 * Stores the tapped message in showMessageOptions so the screen can show that message's options.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.MutableState

/**
 * 메시지 클릭 핸들러
 */
internal class ChatScreenMessageClickHandler(
    private val showMessageOptions: MutableState<ChatMessage?>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        showMessageOptions.value = message
    }
}
