/*
 * Draws the remove-person glyph with no content description, giving the same output as
 * PersonRemoveMenuIcon.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PersonRemoveIcon () {
Icon(Icons.Default.PersonRemove, contentDescription = null)
}
