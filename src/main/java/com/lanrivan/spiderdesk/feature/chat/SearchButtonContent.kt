/*
 * Shows a search icon only while the query is non-empty; a tap runs the location search in a
 * coroutine and writes the results into the shared results state.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

class SearchButtonContent(
    private val searchQuery: MutableState<String>,
    private val locationManager: LocationSharingManager,
    private val searchResults: MutableState<List<LocationData>>
) {
    @Composable
    fun Content() {
        // Tied to this composable, so a running search is cancelled if the button leaves
        // composition.
        val scope = rememberCoroutineScope()
        if (searchQuery.value.isNotEmpty()) {
            IconButton(
                onClick = {
                    scope.launch {
                        // A query of only spaces, such as "  ", shows the button but leaves
                        // earlier results untouched.
                        if (searchQuery.value.isNotBlank()) {
                            val results = locationManager.searchLocation(searchQuery.value)
                            searchResults.value = results
                        }
                    }
                },
                content = { Icon(Icons.Default.Search, contentDescription = null) }
            )
        }
    }
}
