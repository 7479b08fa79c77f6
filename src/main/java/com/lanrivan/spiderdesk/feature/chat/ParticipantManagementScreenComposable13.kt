/*
 * Draws the delete glyph tinted with the current theme's error color, so it follows light and dark
 * schemes.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteIcon () {
// The null content description keeps screen readers from announcing this icon, so a nearby control
// must carry the label.
Icon(
                    Icons.Default.Delete,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error,
                )
}
