/*
 * Holds the loading, error, scroll and new-message state of a paginated chat screen.
 */
package com.lanrivan.spiderdesk.feature.chat

data class PaginatedChatUiState(
    val isInitialLoading: Boolean = false,
    val isLoadingPrevious: Boolean = false,
    val error: String? = null,
    val scrollToMessageId: String? = null,
    val hasNewMessages: Boolean = false
) {
    /**
     * True only while neither the initial load nor a previous-page load is running.
     */
    val canLoadMore: Boolean
        get() = !isInitialLoading && !isLoadingPrevious
}
