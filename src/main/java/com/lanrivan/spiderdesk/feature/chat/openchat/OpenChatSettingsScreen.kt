/*
 * Renders the settings screen for an open chat room: a scaffold with a top bar over a lazy list
 * showing room info, a members header, one row per member and, for the owner of a non-official
 * room, a delete button. The root composable owns two pieces of UI state, the delete-confirmation
 * flag and the userId whose member menu is open. It passes setters for them down as click
 * callbacks. List rows only report clicks; the dialogs drawn at the root call the caller's action
 * lambdas and then clear that state. Role gating is computed once from currentUserRole and passed
 * into the content and row composables.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.MemberRole
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatMember

val InstagramBlue = Color(0xFF3797F0)


/**
 * OpenChat settings screen with dialogs for room deletion and member management.
 */
@Composable
fun OpenChatSettingsScreen(
    openChat: OpenChat,
    members: List<OpenChatMember>,
    currentUserRole: MemberRole,
    onBack: () -> Unit,
    onEditInfo: () -> Unit,
    onManageMembers: () -> Unit,
    onPromoteToAdmin: (String) -> Unit,
    onDemoteFromAdmin: (String) -> Unit,
    onKickMember: (String) -> Unit,
    onBanMember: (String) -> Unit,
    onDeleteRoom: () -> Unit,
    onTransferOwnership: (String) -> Unit
) {
    // Held with remember, not rememberSaveable, so an open dialog is closed again when the
    // composition is recreated, for example on a configuration change.
    var showDeleteConfirmation by remember { mutableStateOf(false) }
    // Null means no member menu is open. Only the userId is stored, so the member is looked up
    // again in the current members list on every recomposition.
    var showMemberMenu by remember { mutableStateOf<String?>(null) }

    // Only OWNER and ADMIN give canManage; every other role gets no member menus and no row
    // clicks.
    val isOwner = currentUserRole == MemberRole.OWNER
    val isAdmin = currentUserRole == MemberRole.ADMIN
    val canManage = isAdmin || isOwner

    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 1.dp
            ) {
                OpenChatSettingsTopBar(onBack = onBack)
            }
        }
    ) { paddingValues ->
        OpenChatSettingsContent(
            isOwner = isOwner,
            openChat = openChat,
            onEditInfo = onEditInfo,
            members = members,
            canManage = canManage,
            onManageMembers = onManageMembers,
            onMemberMenuClick = { showMemberMenu = it },
            onDeleteRoomClick = { showDeleteConfirmation = true },
            paddingValues = paddingValues,
        )
    }

    // Delete confirmation dialog
    if (showDeleteConfirmation) {
        // Dismissing by tapping outside or pressing Cancel only clears the flag; onDeleteRoom runs
        // solely from the confirm button, which calls it first and then hides the dialog.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmation = false },
            title = { DeleteRoomTitle() },
            text = { DeleteRoomText() },
            confirmButton = {
                TextButton(
                    onClick = {
                        onDeleteRoom()
                        showDeleteConfirmation = false
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Color.Red)
                ) {
                    DeleteRoomConfirmLabel()
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmation = false }) {
                    CancelLabel()
                }
            }
        )
    }

    // Member context menu
    showMemberMenu?.let { userId ->
        val member = members.find { it.userId == userId }
        // If the stored userId is no longer in members, or belongs to the owner, nothing is drawn
        // and the stored id is left as it is. The owner check repeats the row's own click gating.
        if (member != null && member.role != MemberRole.OWNER) {
            AlertDialog(
                onDismissRequest = { showMemberMenu = null },
                title = { MemberMenuTitle() },
                text = {
                    Column {
                        // Promote, demote and transfer are offered only to the owner. An admin's
                        // menu holds just kick and ban, and that includes kicking or banning
                        // another admin.
                        if (isOwner) {
                            // An ADMIN gets the demote action; any other non-owner role gets
                            // promote, so exactly one of the two is ever shown.
                            if (member.role == MemberRole.ADMIN) {
                                TextButton(
                                    onClick = { onDemoteFromAdmin(userId); showMemberMenu = null },
                                    modifier = Modifier.fillMaxWidth()
                                ) { DemoteFromAdminLabel() }
                            } else {
                                TextButton(
                                    onClick = { onPromoteToAdmin(userId); showMemberMenu = null },
                                    modifier = Modifier.fillMaxWidth()
                                ) { PromoteToAdminLabel() }
                            }
                            TextButton(
                                onClick = { onTransferOwnership(userId); showMemberMenu = null },
                                modifier = Modifier.fillMaxWidth()
                            ) { TransferOwnershipLabel() }
                        }
                        // Like the other actions, this passes the stored userId to the callback
                        // and then closes the menu in the same click.
                        TextButton(
                            onClick = { onKickMember(userId); showMemberMenu = null },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.textButtonColors(contentColor = Color.Red)
                        ) { KickMemberLabel() }
                        TextButton(
                            onClick = { onBanMember(userId); showMemberMenu = null },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.textButtonColors(contentColor = Color.Red)
                        ) { BanMemberLabel() }
                    }
                },
                confirmButton = {},
                dismissButton = {
                    TextButton(onClick = { showMemberMenu = null }) {
                        // The confirm slot is empty, so this button is the only way to close the
                        // menu without choosing an action.
                        MemberMenuDismissLabel()
                    }
                }
            )
        }
    }
}

/**
 * The row is clickable only when canManage is true and the member is not the owner. The same
 * condition shows the MoreVert icon, so the icon appears on exactly the rows that react to a
 * click.
 */
@Composable
private fun MemberItem(
    member: OpenChatMember,
    isOwner: Boolean,
    canManage: Boolean,
    onMenuClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onMenuClick() }, enabled = canManage && member.role != MemberRole.OWNER)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            modifier = Modifier.size(44.dp),
            shape = CircleShape,
            color = Color(0xFFF0F0F0)
        ) {
            MemberAvatarContent()
        }

        Spacer(Modifier.width(12.dp))

        // The weight makes the name column take the leftover width, which pushes the badge and the
        // menu icon to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // The ellipsis is always appended. A 20-character id shows its first 12 characters
            // plus "...", and a 3-character id "abc" still shows as "abc...".
            Text(
                text = "${member.userId.take(12)}...",
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Only OWNER and ADMIN get a colored badge; every other role shows none.
        when (member.role) {
            MemberRole.OWNER -> {
                Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFFFF8E1)) {
                    OwnerBadgeLabel()
                }
            }
            MemberRole.ADMIN -> {
                Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFE3F2FD)) {
                    AdminBadgeLabel()
                }
            }
            else -> {}
        }

        if (canManage && member.role != MemberRole.OWNER) {
            Icon(
                Icons.Default.MoreVert,
                contentDescription = "More",
                modifier = Modifier.padding(start = 8.dp),
                tint = Color.Gray
            )
        }
    }
}

/** Room info, the member list (menus for owner/admin) and, for the owner of a non-official room, the danger zone. */
@Composable
private fun OpenChatSettingsContent(
    isOwner: Boolean,
    openChat: OpenChat,
    onEditInfo: () -> Unit,
    members: List<OpenChatMember>,
    canManage: Boolean,
    onManageMembers: () -> Unit,
    onMemberMenuClick: (String) -> Unit,
    onDeleteRoomClick: () -> Unit,
    paddingValues: androidx.compose.foundation.layout.PaddingValues
) {
    // Padding is applied before background, so the grey fill covers only the area below the top
    // bar.
    androidx.compose.foundation.lazy.LazyColumn(
        modifier = Modifier.fillMaxSize().padding(paddingValues).background(Color(0xFFFAFAFA)),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(vertical = 16.dp)
    ) {
        // Only the owner gets the edit action; admins see the room info read-only.
        item { OpenChatInfoSection(openChat = openChat, canEdit = isOwner, onEditClick = onEditInfo) }
        item { Spacer(Modifier.height(16.dp)) }
        // The isAdmin argument receives canManage, so it is also true for the owner.
        item { OpenChatMembersSection(members = members, onManageMembers = onManageMembers, isAdmin = canManage) }
        // Rows are emitted by index with no key, directly after the members header. Each click
        // sends the member's userId up to the root's showMemberMenu.
        items(members.size) { index ->
            val member = members[index]
            MemberItem(member = member, isOwner = isOwner, canManage = canManage, onMenuClick = { onMemberMenuClick(member.userId) })
        }
        // Both conditions must hold. An official room never shows the danger zone, even to its
        // owner.
        if (isOwner && !openChat.isOfficial) {
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFFFF3F3)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("Danger Zone", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = Color.Red)
                        Spacer(Modifier.height(12.dp))
                        // This click only raises the confirmation flag; the room is deleted only
                        // after the root dialog is confirmed.
                        TextButton(onClick = onDeleteRoomClick, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = Color.Red)) {
                            Text("ERASE ALL OPENCHAT")
                        }
                    }
                }
            }
        }
        // Adds trailing space after the last item, on top of the list's 16dp vertical content
        // padding.
        item { Spacer(Modifier.height(32.dp)) }
    }
}
