/*
 * Shows the add-person glyph with its own Korean content description, so screen readers can
 * announce it.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun AddParticipantIcon () {
// PersonAddMenuIcon draws the same glyph without a label.
Icon(
                Icons.Default.PersonAdd,
                contentDescription = "참가자 추가",
            )
}
