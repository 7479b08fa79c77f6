/*
 * Renders one lazy-list row by index: it looks up the message, gives it full width and item
 * animation, and passes that message to the click and long-click callbacks.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ChatItemContent(
    private val items: List<ChatMessage>,
    private val onMessageClick: (ChatMessage) -> Unit,
    private val onMessageLongClick: (ChatMessage) -> Unit
) {
    // itemContent: LazyItemScope.(index: Int) -> Unit
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = with(scope) {
        // items must be the same list the lazy list counts, or index falls out of range.
        val message = items[index]
        val modifier = Modifier.fillMaxWidth().animateItem()
        ChatMessageItem(
            message = message,
            onClick = { onMessageClick(message) },
            onLongClick = { onMessageLongClick(message) },
            modifier = modifier
        )
    }
}
