/*
 * Draws the remove-person glyph with a null description, so text placed beside it must give the
 * meaning.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PersonRemoveMenuIcon () {
Icon(Icons.Default.PersonRemove, contentDescription = null)
}
