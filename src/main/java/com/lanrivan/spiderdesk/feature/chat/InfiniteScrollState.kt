/*
 * Holds three scroll-position flags, each false by default.
 */
package com.lanrivan.spiderdesk.feature.chat

data class InfiniteScrollState(
    val shouldLoadMore: Boolean = false,
    val isNearTop: Boolean = false,
    val isNearBottom: Boolean = false
)
