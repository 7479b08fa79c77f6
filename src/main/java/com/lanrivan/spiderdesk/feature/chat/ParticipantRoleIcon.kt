/*
 * Shows an icon for a participant's role: admins get the admin-panel icon in the primary color,
 * and everyone else gets the add-person icon in the muted variant color.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun ParticipantRoleIcon(participant: ChatParticipant) {
    // Each of the three properties checks only for ADMIN, so any other role gets the non-admin
    // icon, description and tint.
    Icon(
        imageVector = if (participant.role == ParticipantRole.ADMIN) Icons.Default.AdminPanelSettings else Icons.Default.PersonAdd,
        contentDescription = if (participant.role == ParticipantRole.ADMIN) "관리자 해제" else "관리자 지정",
        tint = if (participant.role == ParticipantRole.ADMIN) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }
    )
}
