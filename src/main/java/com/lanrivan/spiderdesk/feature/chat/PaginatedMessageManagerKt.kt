/*
 * Derives infinite-scroll flags from a LazyListState's first and last visible indices, where
 * loading is triggered near the top of a non-empty list.
 */
@file:JvmName("PaginatedMessageManagerKt")

package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyListState

fun LazyListState.calculateInfiniteScrollState(
    threshold: Int = 3
): InfiniteScrollState {
    val layoutInfo = this.layoutInfo
    val firstVisibleIndex = this.firstVisibleItemIndex
    val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    val totalItems = layoutInfo.totalItemsCount
    
    val shouldLoadPrevious = firstVisibleIndex <= threshold && totalItems > 0
    val isNearTop = firstVisibleIndex <= threshold
    // With threshold 3 and 50 items, the list counts as near the bottom once index 46 is visible;
    // an empty list counts as near the bottom, since 0 ≥ -4.
    val isNearBottom = lastVisibleIndex >= totalItems - threshold - 1
    
    return InfiniteScrollState(
        shouldLoadMore = shouldLoadPrevious,
        isNearTop = isNearTop,
        isNearBottom = isNearBottom
    )
}
