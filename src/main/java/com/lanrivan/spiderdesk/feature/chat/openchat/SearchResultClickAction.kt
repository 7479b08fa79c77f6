/*
 * Binds one chat to a chat-click callback as a no-argument handler for a search result row.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import com.lanrivan.spiderdesk.data.model.OpenChat

internal class SearchResultClickAction(
    private val onChatClick: (OpenChat) -> Unit,
    private val chat: OpenChat,
) : () -> Unit {
    override fun invoke() { onChatClick(chat) }
}
