/*
 * Binds one search string to the clear callback as a no-argument handler.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal class RecentSearchClear(
    private val onClearRecentSearch: (String) -> Unit,
    private val search: String,
) : () -> Unit {
    override fun invoke() { onClearRecentSearch(search) }
}
