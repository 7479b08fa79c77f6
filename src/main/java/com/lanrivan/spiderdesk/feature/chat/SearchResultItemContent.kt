/*
 * Draws the search-result row for a list index, passing the message at that index, the current
 * query text and a click callback bound to that message.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class SearchResultItemContent(
    private val items: List<ChatMessage>,
    private val searchQuery: MutableState<String>,
    private val onMessageClick: (ChatMessage) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val message = items[index]
        MessageSearchResultItem(
            message = message,
            query = searchQuery.value,
            onClick = SearchMessageClick(onMessageClick, message),
        )
    }
}
