/*
 * Draws the add-person glyph with a null description, unlike AddParticipantIcon, which labels the
 * same glyph.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PersonAddMenuIcon () {
Icon(Icons.Default.PersonAdd, contentDescription = null)
}
