/*
 * Picking a suggestion writes it into the shared query state before running onSearch with the same
 * text.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.runtime.MutableState

internal class SearchSuggestionSelect(
    private val search: String,
    private val onSearch: (String) -> Unit,
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        searchQuery.value = search
        onSearch(search)
    }
}
