/*
 * Renders one of three pager pages (members, groups or invitations), chosen by page index. Each
 * page reads the current uiState snapshot and sends user actions to the view model. The groups
 * page opens a group dialog by writing two states the caller passes in: editingGroup and
 * showGroupDialog.
 */
package com.lanrivan.spiderdesk.ui.team

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanrivan.spiderdesk.data.model.DeviceGroup

/** 成员 / 群组 / 邀请 三个页面 */
class TeamManagementPage(
    private val uiState: State<TeamManagementUiState>,
    private val viewModel: TeamManagementViewModel,
    private val editingGroup: MutableState<DeviceGroup?>,
    private val showGroupDialog: MutableState<Boolean>
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // A page index other than 0, 1 or 2 leaves the Box empty.
        when (page) {
            0 -> {
                MembersList(
                    members = uiState.value.members,
                    onRemove = { viewModel.removeMember(it) }
                )
            }

            1 -> {
                val myGroups = uiState.value.myGroups
                val sharedGroups = uiState.value.sharedGroups
                val uiState1 = uiState
                // This lambda is remembered with no keys, so it is created once. The group is set
                // before the dialog flag so that the dialog opens with its target already in
                // place.
                val onEdit = remember {
                    { group: DeviceGroup ->
                        editingGroup.value = group
                        showGroupDialog.value = true
                    }
                }
                // This lambda is not remembered, so each recomposition creates a new one.
                val onDelete = { name: String -> viewModel.deleteGroup(name) }
                // The lambda reads canCreateGroup when it is clicked, not when it is composed. It
                // then clears editingGroup, which is the opposite of what onEdit does.
                val onCreate = remember(uiState1) {
                    {
                        if (uiState1.value.canCreateGroup) {
                            editingGroup.value = null
                            showGroupDialog.value = true
                        }
                    }
                }
                GroupsList(
                    myGroups = myGroups,
                    sharedGroups = sharedGroups,
                    canCreateGroup = uiState1.value.canCreateGroup,
                    onEditGroup = onEdit,
                    onDeleteGroup = onDelete,
                    onCreateGroup = onCreate
                )
            }

            2 -> {
                // Accepting and declining call the same view-model method, with the status strings
                // "active" and "rejected".
                InvitationsList(
                    invitations = uiState.value.invitations,
                    onAccept = { viewModel.respondToInvitation(it, "active") },
                    onDecline = { viewModel.respondToInvitation(it, "rejected") }
                )
            }
        }
        }
    }
}
