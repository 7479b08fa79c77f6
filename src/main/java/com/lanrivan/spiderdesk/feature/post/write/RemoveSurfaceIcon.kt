/*
 * Draws an outlined close icon labelled Remove at a fixed 18dp, tinted with onSurface for contrast
 * on surface backgrounds.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The fixed 18dp size overrides the default icon size, so the glyph stays small inside whatever
 * chip or surface holds it.
 */
private val RemoveSurfaceIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Remove",
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
