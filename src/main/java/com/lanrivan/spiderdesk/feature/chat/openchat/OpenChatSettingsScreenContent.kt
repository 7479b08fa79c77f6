/*
 * Builds the scrollable body of an open chat settings screen. The class stores the chat, its
 * members, role flags, callbacks and two MutableState values, and its invoke draws a LazyColumn
 * that hands its list scope to buildLazyColumn. That function adds rows in a fixed order: info
 * section, members section, one member row picked by showMemberMenu, an owner-only danger zone,
 * then bottom space. The caller owns both MutableState values; this code only writes them, setting
 * or clearing the menu's user id and raising the delete flag.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatMember

/**
 * Holds every input, so a call site only passes the scaffold padding; the states are shared by
 * reference with the caller.
 */
private class OpenChatSettingsScreenContent(
    private val isOwner: Boolean,
    private val openChat: OpenChat,
    private val onEditInfo: () -> Unit,
    private val members: List<OpenChatMember>,
    private val isAdmin: Boolean,
    private val onManageMembers: () -> Unit,
    private val showMemberMenu: MutableState<String?>,
    private val showDeleteConfirmation: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding comes before background in the chain, so the light grey fill is drawn inside the
        // padded area.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFFAFAFA)),
            contentPadding = PaddingValues(vertical = 16.dp)
        ) {
            // The LazyListScope receiver is passed as an explicit argument because buildLazyColumn
            // is not an extension function.
            buildLazyColumn(
                this,
                isOwner,
                openChat,
                onEditInfo,
                members,
                isAdmin,
                onManageMembers,
                showMemberMenu,
                showDeleteConfirmation,
            )
        }
    }
}

private fun buildLazyColumn(
    scope: LazyListScope,
    isOwner: Boolean,
    openChat: OpenChat,
    onEditInfo: () -> Unit,
    members: List<OpenChatMember>,
    isAdmin: Boolean,
    onManageMembers: () -> Unit,
    showMemberMenu: MutableState<String?>,
    showDeleteConfirmation: MutableState<Boolean>,
) {
    scope.item {
        // Only the owner may edit chat info; being an admin alone does not enable editing.
        OpenChatInfoSection(
            openChat = openChat,
            canEdit = isOwner,
            onEditClick = onEditInfo
        )
    }

    scope.item {
        Spacer(modifier = Modifier.height(16.dp))
    }

    scope.item {
        // Members Section
        OpenChatMembersSection(
            members = members,
            onManageMembers = onManageMembers,
            isAdmin = isAdmin
        )
    }

    // showMemberMenu holds a userId; for example, "u2" with members u1 and u2 renders u2's row. If
    // the state is null or no member has that id, the item returns early and shows nothing.
    scope.item {
        // Show Member Menu if state is not null
        val target = showMemberMenu.value?.let { target ->
            members.find { member -> member.userId == target }
        } ?: return@item
        // Moderation is allowed for owners or admins; long press writes this row's own id back,
        // and dismiss clears the state, which hides the row on recomposition.
        OpenChatMemberItem(
            member = target,
            canModerate = isOwner || isAdmin,
            onMemberClick = { onManageMembers() },
            onLongPress = { showMemberMenu.value = target.userId },
            onDismissMenu = { showMemberMenu.value = null }
        )
    }

    // The danger zone needs both ownership and a non-official chat, so admins and official chats
    // never see it.
    if (isOwner && !openChat.isOfficial) {
        scope.item {
            Spacer(modifier = Modifier.height(16.dp))
        }

        scope.item {
            // Danger Zone
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFFFFF3F3)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp)
                ) {
                    Text(
                        text = "Danger Zone",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = Color.Red
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Clicking only sets showDeleteConfirmation to true; nothing in this code sets
                    // it back to false.
                    OutlinedButton(
                        onClick = { showDeleteConfirmation.value = true },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color.Red
                        ),
                        border = ButtonDefaults.outlinedButtonBorder.copy(
                            brush = SolidColor(Color.Red.copy(alpha = 0.5f))
                        )
                    ) {
                        Text("ERASE ALL OPENCHAT")
                    }
                }
            }
        }
    }

    // This spacer is added last in every case, so the list always ends with 32dp of empty space.
    scope.item {
        // Bottom Padding
        Spacer(modifier = Modifier.height(32.dp))
    }
}
