/*
 * Draws a small close icon, 20 dp square and tinted with the theme's error colour, which screen
 * readers announce as "Remove".
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun FeedbackScreenLambda3() {
    // Both the tint and the icon come from the active theme and icon set, so the colour follows
    // the current color scheme.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Remove",
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.error,
    )
}
