/*
 * Holds button content with a refresh icon beside a "Random" label. Its RowScope receiver lets it
 * fill content slots typed as RowScope lambdas, such as Material button content.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The icon tint and the label color use the same color literal, so changing only one makes them
 * mismatch.
 */
private val `randomButtonContent`: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        Icons.Default.Refresh,
        contentDescription = "Random",
        modifier = Modifier.size(16.dp),
        tint = Color(0xFF3797F0),
    )
    // Puts a 4dp gap between the 16dp icon and the label.
    Spacer(Modifier.width(4.dp))
    Text(
        "Random",
        style = MaterialTheme.typography.labelMedium,
        color = Color(0xFF3797F0),
    )
}
