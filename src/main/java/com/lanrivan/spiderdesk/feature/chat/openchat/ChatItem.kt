/*
 * Renders the chat at a list index as a search result that is always shown as subscribed, and
 * whose click reports that chat.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChat

internal class ChatItem(
    private val items: List<OpenChat>,
    private val onChatClick: (OpenChat) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val chat = items[index]
        SearchResultItem(
            chat = chat,
            onClick = SearchResultClickAction(onChatClick, chat),
            isSubscribed = true,
        )
    }
}
