/*
 * Draws the 18 dp download glyph on document messages, tinted with the given text color at 80%
 * opacity.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Download icon for document messages
 */
@Composable
fun DocumentDownloadIcon(textColor: Color) {
    // Copying with alpha 0.8 keeps textColor's hue and only dims it.
    Icon(
        imageVector = Icons.Default.Download,
        contentDescription = "Download",
        modifier = Modifier.size(18.dp),
        tint = textColor.copy(alpha = 0.8f)
    )
}
