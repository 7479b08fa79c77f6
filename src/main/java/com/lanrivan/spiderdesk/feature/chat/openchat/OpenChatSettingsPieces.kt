package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.MemberRole
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatMember

@Composable
internal fun OpenChatSettingsTopBar(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.DarkGray) }
        Text("Open Chat Settings", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
    }
}

/** Title, description, counts and tags of the room; the owner gets an Edit button. */
@Composable
internal fun OpenChatInfoSection(openChat: OpenChat, canEdit: Boolean, onEditClick: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), shape = RoundedCornerShape(12.dp), color = Color.White) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(openChat.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                if (canEdit) TextButton(onClick = onEditClick) { Text("Edit", color = InstagramBlue) }
            }
            if (openChat.description.isNotEmpty()) Text(openChat.description, style = MaterialTheme.typography.bodyMedium)
            Text("${openChat.memberCount}/${openChat.maxMembers} members", style = MaterialTheme.typography.bodySmall, color = Color.Gray)
            if (openChat.tags.isNotEmpty()) Text(openChat.tags.joinToString(" ") { "#$it" }, color = InstagramBlue, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun OpenChatMembersSection(members: List<OpenChatMember>, onManageMembers: () -> Unit, isAdmin: Boolean) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Members (${members.size})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        if (isAdmin) TextButton(onClick = onManageMembers) { Text("Manage", color = InstagramBlue) }
    }
}

/** A member row: tap opens the member, long press (for moderators) opens the member menu. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun OpenChatMemberItem(
    member: OpenChatMember,
    canModerate: Boolean,
    onMemberClick: () -> Unit,
    onLongPress: () -> Unit,
    onDismissMenu: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .combinedClickable(onClick = { onDismissMenu(); onMemberClick() }, onLongClick = { if (canModerate) onLongPress() })
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(member.userId, modifier = Modifier.weight(1f))
        when (member.role) {
            MemberRole.OWNER -> OwnerBadgeLabel()
            MemberRole.ADMIN -> AdminBadgeLabel()
            else -> {}
        }
    }
}

@Composable internal fun DeleteRoomTitle() = Text("Delete Open Chat")
@Composable internal fun DeleteRoomText() = Text("This erases the room, its members and all messages. This cannot be undone.")
@Composable internal fun DeleteRoomConfirmLabel() = Text("Delete")
@Composable internal fun CancelLabel() = Text("Cancel")
@Composable internal fun MemberMenuTitle() = Text("Member")
@Composable internal fun DemoteFromAdminLabel() = Text("Remove as Admin")
@Composable internal fun PromoteToAdminLabel() = Text("Make Admin")
@Composable internal fun TransferOwnershipLabel() = Text("Transfer Ownership")
@Composable internal fun KickMemberLabel() = Text("Kick")
@Composable internal fun BanMemberLabel() = Text("Ban")
@Composable internal fun MemberMenuDismissLabel() = Text("Close")

@Composable
internal fun MemberAvatarContent() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.Person, contentDescription = null, tint = Color.Gray)
    }
}

@Composable
internal fun OwnerBadgeLabel() {
    Text("OWNER", style = MaterialTheme.typography.labelSmall, color = Color(0xFFF57C00), fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
}

@Composable
internal fun AdminBadgeLabel() {
    Text("ADMIN", style = MaterialTheme.typography.labelSmall, color = InstagramBlue, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
}
