/*
 * Draws the outlined close icon in onSurfaceVariant as pure decoration, with no accessible label
 * of its own.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * A null contentDescription makes accessibility services skip the icon, so any enclosing control
 * has to supply its own label.
 */
private val CloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
