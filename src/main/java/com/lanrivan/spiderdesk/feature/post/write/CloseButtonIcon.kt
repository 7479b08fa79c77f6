/*
 * Draws an outlined close icon tinted with the theme's onSurfaceVariant color, so it follows light
 * and dark schemes.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The Close content description is what accessibility services read out for this icon.
 */
private val CloseButtonIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Close",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
