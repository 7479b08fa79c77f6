/*
 * Lists the messages that match a search in a scrolling column, passing the current query to each
 * row. When a row is tapped, it reports the message id and then closes the search.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MessageSearchResults(
    filteredMessages: List<ChatMessage>,
    searchQuery: MutableState<String>,
    onMessageClick: (String) -> Unit,
    onDismiss: () -> Unit
) {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = rememberLazyListState(),
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Rows come straight from filteredMessages in the order given, since this function
                // does no filtering itself. An empty list simply draws no rows.
                items(filteredMessages) { message ->
                    MessageSearchResultItem(
                        message = message,
                        query = searchQuery.value,
                        onClick = {
                            onMessageClick(message.id)
                            onDismiss()
                        }
                    )
                }
            }
        }
