/*
 * Lays out an 18dp location pin icon, an 8dp gap and the location text cut to one line. As a
 * RowScope extension it can only be called inside a Row, which places the three side by side.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.MarketFieldsLocationContent(location: String) {
    Icon(Icons.Outlined.LocationOn, null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text(
        location.ifEmpty { "Preferred Meeting Location" },
        style = MaterialTheme.typography.bodyMedium,
        maxLines = 1
    )
}
