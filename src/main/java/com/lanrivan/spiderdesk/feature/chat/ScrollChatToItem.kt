/*
 * Animates a chat lazy list's scroll to the given item index.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollChatToItem(
    listState: LazyListState,
    index: Int
) = listState.animateScrollToItem(index)
