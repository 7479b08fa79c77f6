/*
 * Draws an 18dp outlined close icon labelled Remove, tinted with onSurface to stand out on surface
 * colored backgrounds.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The explicit 18dp size keeps the icon smaller than the default, and the Remove description is
 * what accessibility services read out.
 */
private val RemoveSurfaceIconCopy: @Composable () -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Remove",
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
