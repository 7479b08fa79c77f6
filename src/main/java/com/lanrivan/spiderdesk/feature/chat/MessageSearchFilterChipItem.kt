/*
 * Renders one filter chip inside a lazy list item, taking its filter from a shared array by index
 * and reading and writing a shared mutable selection state. A chip counts as selected when that
 * state equals its filter, and clicking it stores its filter there, so chips built on the same
 * state recompose to follow the new choice.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MessageSearchFilterChipItem(
    private val items: Array<Any>,
    private val selectedFilterState: MutableState<MessageSearchFilter>,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the element at this index is not a
        // MessageSearchFilter.
        val filter = items[index] as MessageSearchFilter
        val selected = selectedFilterState.value == filter
        // Keying remember on the filter reuses the same click lambda across recompositions and
        // builds a new one only when the filter changes.
        val onClick = remember(filter) { { selectedFilterState.value = filter } }

        FilterChip(
            selected = selected,
            onClick = onClick,
            label = {
                Text(filter.displayName)
            },
            // Check mark is shown only for the currently selected filter
            leadingIcon = if (selectedFilterState.value == filter) {
                { Icon(Icons.Filled.Check, contentDescription = null) }
            } else null,
        )
    }
}
