/*
 * Draws a full-width, padded row for a post's location: a pin icon, then the location text or a
 * dimmed placeholder, then a trailing chevron. The row only reads the shared location state and
 * never writes it.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.LocationRow(location: MutableState<String>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // These icons have no contentDescription, so screen readers announce only the text.
        Icon(
            imageVector = Icons.Outlined.LocationOn,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.width(12.dp))
        // An empty location shows the Add location... placeholder, and weight(1f) gives the text
        // the space between the two icons, which pushes the chevron to the end.
        Text(
            text = if (location.value.isNotEmpty()) location.value else "Add location...",
            modifier = Modifier.weight(1f),
            color = if (location.value.isNotEmpty()) {
                MaterialTheme.colorScheme.onSurface
            } else {
                // The placeholder uses the muted variant colour at 60% alpha, so it reads as a
                // hint rather than as entered text.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
            },
            style = MaterialTheme.typography.bodyMedium
        )
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
