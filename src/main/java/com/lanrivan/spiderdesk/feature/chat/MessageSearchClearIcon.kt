/*
 * Shows a clear button only while the shared search query is non-empty. Tapping it writes an empty
 * string back to that state, which also hides the button on the next recomposition.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MessageSearchClearButton(searchQuery: MutableState<String>) {
        if (searchQuery.value.isNotEmpty()) {
            IconButton(
                onClick = { searchQuery.value = "" },
                content = { Icon(Icons.Default.Clear, contentDescription = "Clear") }
            )
        }
    }
