/*
 * Supplies the unified media viewer's close icon as one reusable composable lambda. Its tint is a
 * fixed white rather than a MaterialTheme color, so it does not change between light and dark
 * themes.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val unifiedMediaViewerLambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        tint = Color.White,
    )
}
