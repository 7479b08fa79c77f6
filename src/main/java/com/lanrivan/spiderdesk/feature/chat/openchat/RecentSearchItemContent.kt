/*
 * Draws one recent-search row for the string at a given index: a history icon, the text, and a
 * close button. The row and the button take separate paths. The row runs the search, and the
 * button only passes that text to onClearRecentSearch. searchQuery is a MutableState the caller
 * shares, so writing to it updates every reader of that state.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class RecentSearchItemContent(
    private val items: List<String>,
    private val onSearch: (String) -> Unit,
    private val searchQuery: MutableState<String>,
    private val onClearRecentSearch: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        // Copying the properties into locals lets the click lambdas below capture these values
        // rather than the instance.
        val onClearRecentSearch = onClearRecentSearch
        val onSearch = onSearch
        val searchQuery = searchQuery
        Row(
            // Tapping a recent entry runs the search again and puts it back into the query field
            modifier = Modifier.fillMaxWidth().clickable(onClick = fun() {
                onSearch(it)
                // Setting value recomposes anything that reads searchQuery, such as the query
                // field.
                searchQuery.value = it
            }).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription marks this icon as decorative for accessibility.
            Icon(
                imageVector = Icons.Default.History,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.Gray,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text the width left after the icon and spacer, which pushes the
            // close button to the row's end.
            Text(
                text = it,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The button handles its own tap, so clearing an entry does not also trigger the row's
            // search.
            IconButton(
                onClick = fun() {
                    onClearRecentSearch(it)
                },
                modifier = Modifier.size(20.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                )
            }
        }
    }
}
