/*
 * Lazy-list header titled ALL for an empty query and SEARCH RESULTS otherwise; it updates as the
 * shared query changes.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SectionHeaderItem(
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        InstaSectionHeader(if (searchQuery.value.isEmpty()) "ALL" else "SEARCH RESULTS")
    }
}
