package com.lanrivan.spiderdesk.ui.team

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrivan.spiderdesk.data.model.DeviceGroup
import com.lanrivan.spiderdesk.data.model.TeamMember
import kotlinx.coroutines.launch

private val teamTabs = listOf("Members", "Groups", "Invitations")

// Team management: members, groups (created only where the plan allows) and received invitations.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamManagementScreen(
    onBackClick: () -> Unit,
    viewModel: TeamManagementViewModel = hiltViewModel()
) {
    val uiState = viewModel.uiState.collectAsState()
    val editingGroup = remember { mutableStateOf<DeviceGroup?>(null) }
    val showGroupDialog = remember { mutableStateOf(false) }
    var showInviteDialog by remember { mutableStateOf(false) }
    val pagerState = rememberPagerState(pageCount = { teamTabs.size })
    val scope = rememberCoroutineScope()
    val page = remember(viewModel) { TeamManagementPage(uiState, viewModel, editingGroup, showGroupDialog) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Team Management") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    IconButton(onClick = { showInviteDialog = true }) { Icon(Icons.Default.PersonAdd, contentDescription = "Invite member") }
                }
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            TabRow(selectedTabIndex = pagerState.currentPage) {
                teamTabs.forEachIndexed { index, title ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                        text = { Text(title) }
                    )
                }
            }
            uiState.value.errorMessage?.let { error ->
                Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                    TextButton(onClick = { viewModel.clearError() }) { Text("OK") }
                }
            }
            if (uiState.value.isLoading) {
                Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { index ->
                with(page) { invoke(index) }
            }
        }
    }

    if (showInviteDialog) {
        InviteMemberDialog(
            onDismiss = { showInviteDialog = false },
            onInvite = { email, role, note ->
                viewModel.inviteMember(email, role, note)
                showInviteDialog = false
            }
        )
    }

    if (showGroupDialog.value) {
        GroupDialog(
            group = editingGroup.value,
            members = uiState.value.members,
            onDismiss = { showGroupDialog.value = false },
            onSave = { name, sharedWith ->
                val group = editingGroup.value
                if (group == null) {
                    viewModel.createGroup(name, null, sharedWith)
                } else {
                    viewModel.updateGroup(group.id, name, null, sharedWith)
                }
                showGroupDialog.value = false
            }
        )
    }
}

@Composable
fun MembersList(members: List<TeamMember>, onRemove: (String) -> Unit) {
    if (members.isEmpty()) {
        TeamEmptyText("No team members yet")
        return
    }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(members, key = { it.id }) { member ->
            TeamMemberCard(member) {
                TextButton(onClick = { onRemove(member.id) }) { Text("Remove") }
            }
        }
    }
}

@Composable
fun InvitationsList(invitations: List<TeamMember>, onAccept: (String) -> Unit, onDecline: (String) -> Unit) {
    if (invitations.isEmpty()) {
        TeamEmptyText("No invitations")
        return
    }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(invitations, key = { it.id }) { invitation ->
            TeamMemberCard(invitation) {
                TextButton(onClick = { onDecline(invitation.id) }) { Text("Decline") }
                Button(onClick = { onAccept(invitation.id) }) { Text("Accept") }
            }
        }
    }
}

@Composable
fun GroupsList(
    myGroups: List<DeviceGroup>,
    sharedGroups: List<DeviceGroup>,
    canCreateGroup: Boolean,
    onEditGroup: (DeviceGroup) -> Unit,
    onDeleteGroup: (String) -> Unit,
    onCreateGroup: () -> Unit
) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            // The button only shows where the plan allows creating groups.
            if (canCreateGroup) {
                OutlinedButton(onClick = onCreateGroup, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text("Create Group")
                }
            } else {
                Text("Your plan does not allow creating groups", style = MaterialTheme.typography.bodySmall)
            }
        }
        item { Text("My Groups", style = MaterialTheme.typography.titleSmall) }
        val mine = GroupCardItem(myGroups, onEditGroup, onDeleteGroup)
        items(myGroups.size) { index -> mine(this, index) }
        if (sharedGroups.isNotEmpty()) {
            item { Text("Shared with me", style = MaterialTheme.typography.titleSmall) }
            items(sharedGroups) { group -> GroupCard(group, isCurrentUserOwner = false, onEditClicked = {}, onDeleteClicked = {}) }
        }
    }
}

@Composable
fun GroupCard(
    group: DeviceGroup,
    isCurrentUserOwner: Boolean,
    onEditClicked: () -> Unit,
    onDeleteClicked: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(group.name, style = MaterialTheme.typography.titleMedium)
                group.address?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text(
                    if (isCurrentUserOwner) "Shared with ${group.sharedWith.size}" else "Owner ${group.ownerEmail}",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (isCurrentUserOwner) {
                IconButton(onClick = onEditClicked) { Icon(Icons.Default.Edit, contentDescription = "Edit") }
                IconButton(onClick = onDeleteClicked) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
            }
        }
    }
}

@Composable
private fun TeamMemberCard(member: TeamMember, actions: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(member.email, style = MaterialTheme.typography.titleSmall)
                Text("${member.role} · ${member.status}", style = MaterialTheme.typography.bodySmall)
                member.note?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            actions()
        }
    }
}

@Composable
private fun TeamEmptyText(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun InviteMemberDialog(onDismiss: () -> Unit, onInvite: (String, String, String?) -> Unit) {
    var email by remember { mutableStateOf("") }
    var role by remember { mutableStateOf("viewer") }
    var note by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Invite Member") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = email, onValueChange = { email = it.trim() }, label = { Text("Email") }, singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("viewer", "editor").forEach { r ->
                        if (r == role) Button(onClick = {}) { Text(r) } else OutlinedButton(onClick = { role = r }) { Text(r) }
                    }
                }
                OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("Note") })
            }
        },
        confirmButton = {
            TextButton(onClick = { onInvite(email, role, note.ifBlank { null }) }, enabled = email.contains("@")) { Text("Invite") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
private fun GroupDialog(
    group: DeviceGroup?,
    members: List<TeamMember>,
    onDismiss: () -> Unit,
    onSave: (String, List<String>) -> Unit
) {
    var name by remember { mutableStateOf(group?.name ?: "") }
    val sharedWith = remember { mutableStateOf(group?.sharedWith?.toSet() ?: emptySet()) }
    val rows = MemberRowItem(members, sharedWith)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (group == null) "Create Group" else "Edit Group") },
        text = {
            Column {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Group name") }, singleLine = true)
                if (members.isNotEmpty()) {
                    Text("Share with", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
                    LazyColumn(modifier = Modifier.heightIn(max = 240.dp)) {
                        items(members.size) { index -> rows(this, index) }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(name.trim(), sharedWith.value.toList()) }, enabled = name.isNotBlank()) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
