/*
 * Draws one open chat row for each index, marking it joined when any of the user's own open chats
 * shares its id, and passes the chat itself to the click handler.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChat

class JoinedOpenChatItemContent(
    private val items: List<OpenChat>,
    private val myOpenChats: List<OpenChat>,
    private val onOpenChatClick: (OpenChat) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        idx: Int
    ) {
        // Indexing throws when idx falls outside items.
        val openChat = items[idx]
        // Joined when the chat is among the user's own open chats
        val isJoined = myOpenChats.any { it.id == openChat.id }
        OpenChatItem(
            openChat = openChat,
            isJoined = isJoined,
            onClick = { onOpenChatClick(openChat) }
        )
    }
}
