/*
 * Trailing slot for the search field that shows a clear button only while the query is not empty.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SearchClearIconSlot(
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        if (searchQuery.value.isNotEmpty()) {
            // Emptying the query removes this button on the next recomposition and switches
            // SectionHeaderItem back to ALL.
            IconButton(onClick = { searchQuery.value = "" }) {
                Icon(Icons.Default.Clear, contentDescription = "Clear")
            }
        }
    }
}
