/*
 * Draws the delete glyph in the theme's error color with no content description; it produces the
 * same icon as DeleteIcon.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteMenuIcon () {
Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
}
