/*
 * Draws the header row above the recent searches. A gray title sits at the left and a Clear All
 * button at the right, and the button calls the callback given at construction.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class RecentSearchesHeader(private val onClearAllRecentSearches: () -> Unit) {

    /**
     * This is a member extension, so a caller needs both a RecentSearchesHeader instance and a
     * LazyItemScope receiver in scope, for example with(header) { Content() } inside a lazy item.
     */
    @Composable
    fun LazyItemScope.Content() {
        // fillMaxWidth gives the row the full width, which lets SpaceBetween push the title and
        // the button to opposite edges; without it the row shrinks to fit its content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Recent Searches",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = Color.Gray,
            )
            TextButton(
                onClick = onClearAllRecentSearches,
                content = { Text("Clear All", style = MaterialTheme.typography.bodySmall, color = Color.Gray) },
            )
        }
    }
}
