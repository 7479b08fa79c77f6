/*
 * Emits the dropdown entries for one participant: an admin toggle whose label and flag depend on
 * the participant's role, then a remove entry. Each entry calls its callback with the
 * participant's userId and then sets the caller-owned showMenu state to false, so the menu closes
 * after every choice. Being a ColumnScope extension, it is meant to be invoked inside a dropdown's
 * column content.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Context menu content for a participant item.
 */
class ParticipantItemMenuContent(
    private val participant: ChatParticipant,
    private val onToggleAdmin: (String, Boolean) -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val onRemoveParticipant: (String) -> Unit
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Only ADMIN gets "Remove as Admin" with false; every other role, OWNER included, gets
        // "Make Admin" with true.
        if (participant.role == ParticipantRole.ADMIN) {
            DropdownMenuItem(
                text = { Text("Remove as Admin") },
                onClick = {
                    onToggleAdmin(participant.userId, false)
                    showMenu.value = false
                },
                leadingIcon = {
                    Icon(Icons.Default.Person, "Remove as Admin")
                }
            )
        } else {
            DropdownMenuItem(
                text = { Text("Make Admin") },
                onClick = {
                    onToggleAdmin(participant.userId, true)
                    showMenu.value = false
                },
                leadingIcon = {
                    Icon(Icons.Default.PersonAdd, "Make Admin")
                }
            )
        }
        
        // Shown for every participant whatever their role, so the role check above never hides
        // removal.
        DropdownMenuItem(
            text = { Text("Remove from Chat") },
            onClick = {
                onRemoveParticipant(participant.userId)
                showMenu.value = false
            },
            leadingIcon = {
                Icon(Icons.Default.PersonRemove, "Remove from Chat")
            }
        )
    }
}
