/*
 * Renders the chat at the given index of items as a SearchResultItem whose click hands that same
 * chat to onChatClick.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChat

internal class OpenChatItemContent(
    private val items: List<OpenChat>,
    private val onChatClick: (OpenChat) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An out-of-range index throws here, before anything is drawn.
        val it = items[index]
        SearchResultItem(
            chat = it,
            onClick = { onChatClick(it) },
        )
    }
}
