/*
 * Builds the add-participants icon button for a row such as an app bar's actions, and emits it
 * only when the current role is ADMIN or OWNER; a tap just runs the given callback.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Add participants action button.
 */
class AddParticipantsAction(
    private val onAddParticipants: () -> Unit,
    private val currentUserRole: MutableState<ParticipantRole>
) {
    /**
     * As a RowScope extension it needs a row receiver to be called, and reading
     * currentUserRole.value here makes the button appear or vanish when the role changes.
     */
    @Composable
    operator fun RowScope.invoke() {
        if (currentUserRole.value == ParticipantRole.ADMIN || 
            currentUserRole.value == ParticipantRole.OWNER) {
            IconButton(onClick = onAddParticipants) {
                Icon(Icons.Default.PersonAdd, "Add Participants")
            }
        }
    }
}
