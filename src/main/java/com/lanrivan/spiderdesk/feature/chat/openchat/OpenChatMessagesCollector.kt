/*
 * A flow collector that publishes each emitted message list, newest first, into Compose state,
 * clears the loading flag, then scrolls the list to the top.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class OpenChatMessagesCollector(
    private val listState: LazyListState,
    private val messages: MutableState<List<OpenChatMessage>>,
    private val isLoading: MutableState<Boolean>
) : FlowCollector<List<OpenChatMessage>> {
    override suspend fun emit(value: List<OpenChatMessage>) {
        // Sorting by descending timestamp puts the newest message at index 0, which is the item
        // the scroll below targets.
        messages.value = value.sortedByDescending { it.timestamp }
        isLoading.value = false
        if (messages.value.isNotEmpty()) {
            // Because emit suspends here and during the scroll, the next upstream emission waits
            // until both finish.
            delay(100)
            // Any exception from the scroll is swallowed, so the messages and loading state set
            // above still stand.
            try {
                listState.animateScrollToItem(0)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }
}
