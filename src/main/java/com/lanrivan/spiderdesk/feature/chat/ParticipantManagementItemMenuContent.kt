/*
 * Supplies the per-participant menu items on the management screen as ColumnScope content. The
 * first item flips admin status by calling onToggleAdmin(userId, flag), with the flag being the
 * opposite of whether the role is ADMIN. The second item asks to remove the user via
 * onRemoveParticipant. After either callback the shared showMenu state is cleared, so the caller's
 * dropdown closes.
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
class ParticipantManagementItemMenuContent(
    private val participant: ChatParticipant,
    private val onToggleAdmin: (String, Boolean) -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val onRemoveParticipant: (String) -> Unit
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // A participant with role ADMIN gets flag false here; for instance, a MEMBER-like or OWNER
        // role falls through to the else branch and gets flag true.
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
        
        // The callback runs before showMenu is cleared, so the removal request is made even if
        // closing the menu triggers recomposition.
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
