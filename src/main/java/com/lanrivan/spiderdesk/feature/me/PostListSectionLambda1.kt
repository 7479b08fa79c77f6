/*
 * Draws the vertical three-dot options icon and tints it with the theme's onSurfaceVariant color,
 * so it follows the active color scheme. It gives screen readers an English description.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun PostListSectionLambda1() {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = "More options",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
