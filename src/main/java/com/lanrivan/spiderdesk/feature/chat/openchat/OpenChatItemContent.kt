/*
 * Draws one open chat row for each index of items, always showing it as joined without checking
 * membership, and hands the tapped chat to onOpenChatClick.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChat

class OpenChatItemContent(
    private val items: List<OpenChat>,
    private val onOpenChatClick: (OpenChat) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        idx: Int
    ) {
        val openChat = items[idx]
        OpenChatItem(
            openChat = openChat,
            isJoined = true,
            onClick = { onOpenChatClick(openChat) }
        )
    }
}
