/*
 * Draws one row bound straight to the caller's MutableState, which it reads on every recomposition
 * and writes only to clear. An empty string stands for no location. Any other value, even blank
 * spaces, shows in full colour with a close icon. Clicking that icon sets the state to "", and the
 * row recomposes into its dimmed hint-and-chevron form.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Card content showing the chosen location, or a placeholder when none is set.
 * A set location can be cleared with the close icon.
 */
@Composable
internal fun ColumnScope.LocationRow(
    location: MutableState<String>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            imageVector = Icons.Outlined.LocationOn,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Weight 1f gives the text all width left after the fixed icons and spacer, which pushes
        // the trailing icon to the row's end.
        Text(
            text = location.value.ifEmpty { "Add location..." },
            modifier = Modifier.weight(1f),
            color = if (location.value.isEmpty()) {
                // Alpha 0.6 dims the hint so it reads as a placeholder rather than entered text.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            style = MaterialTheme.typography.bodyMedium,
        )
        // Only emptiness is tested, so a value made only of spaces still counts as set and gets
        // the close icon.
        if (location.value.isNotEmpty()) {
            // remember keeps one lambda instance while this branch stays composed. It captures the
            // state object, so its write of "" always reaches the current state.
            val onRemove = remember { { location.value = "" } }
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Remove",
                modifier = Modifier
                    .size(20.dp)
                    .clickable(onClick = onRemove),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // The chevron has no click handler and no content description.
            Icon(
                imageVector = Icons.Outlined.ChevronRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
