/*
 * Shows every MessageSearchFilter value as a horizontally scrolling row of chips. The chip marked
 * selected is the one held in the shared state.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MessageSearchFilters(selectedFilter: MutableState<MessageSearchFilter>) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        ) {
            items(MessageSearchFilter.values()) { filter ->
                FilterChip(
                    selected = selectedFilter.value == filter,
                    onClick = { selectedFilter.value = filter },
                    label = { Text(filter.displayName) },
                    modifier = Modifier.padding(end = 8.dp)
                )
            }
        }
    }
