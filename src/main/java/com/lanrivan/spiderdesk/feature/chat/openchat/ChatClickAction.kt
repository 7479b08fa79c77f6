/*
 * Binds one chat to a chat-click callback, so the pair can be passed as a no-argument click
 * handler.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import com.lanrivan.spiderdesk.data.model.OpenChat

internal class ChatClickAction(
    private val onChatClick: (OpenChat) -> Unit,
    private val chat: OpenChat,
) : () -> Unit {
    override fun invoke() { onChatClick(chat) }
}
