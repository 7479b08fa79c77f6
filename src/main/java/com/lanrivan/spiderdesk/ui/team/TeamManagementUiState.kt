/*
 * Immutable snapshot of the team screen: loading and permission flags, members, invitations, own
 * and shared device groups, and an optional error; defaults mean empty and idle.
 */
package com.lanrivan.spiderdesk.ui.team

import com.lanrivan.spiderdesk.data.model.DeviceGroup
import com.lanrivan.spiderdesk.data.model.TeamMember

data class TeamManagementUiState(
    val isLoading: Boolean = false,
    val canShare: Boolean = false,
    val canCreateGroup: Boolean = false,
    val members: List<TeamMember> = emptyList(),
    val invitations: List<TeamMember> = emptyList(),
    val myGroups: List<DeviceGroup> = emptyList(),
    val sharedGroups: List<DeviceGroup> = emptyList(),
    val errorMessage: String? = null
)
