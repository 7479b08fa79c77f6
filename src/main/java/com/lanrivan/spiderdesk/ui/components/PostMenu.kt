/*
 * Composables that show the action menu for a post. PostMenu picks its dropdown items from
 * isMyPost and postType, and every item calls onDismiss before its own callback. The Report item
 * chooses between navigating, opening a reason dialog held in local state, or calling onReport.
 * PostMenuButton owns the expanded flag, opens the menu from a three-dot icon and forwards its
 * callbacks. It passes no postId or report handlers, so Report from the button always falls
 * through to onReport.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R

/**
 * Reusable dropdown menu content for post actions
 */
@Composable
fun PostMenu(
    isMyPost: Boolean = false,
    postType: String = "story", // "story" or "market"
    expanded: Boolean,
    onDismiss: () -> Unit,
    onHide: () -> Unit = {},
    onDelete: () -> Unit = {},
    onNotInterested: () -> Unit = {},
    onBlockUser: () -> Unit = {},
    onReport: () -> Unit = {},
    onChangeStatus: (() -> Unit)? = null,
    onBumpUp: (() -> Unit)? = null,
    postId: String? = null, // Post ID for report dialog
    onNavigateToReport: ((String, String) -> Unit)? = null, // (postType, postId) -> Unit
    onReportPost: ((String, String) -> Unit)? = null // (postId, reason) -> Unit for dialog-based reporting
) {
    // This flag lives in PostMenu rather than inside the dropdown content, so it survives
    // onDismiss collapsing the menu; the dialog that reads it is composed outside DropdownMenu.
    var showReportDialog by remember { mutableStateOf(false) }
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss
    ) {
        // Only the exact string "market" selects marketplace actions for an owner; any other
        // postType, such as "event", gets the story actions.
        if (isMyPost) {
            // Actions for post owner
            if (postType == "market") {
                // Marketplace post actions
                if (onChangeStatus != null) {
                    // onDismiss runs before the action, so the menu is already closed when the
                    // action navigates or opens its own UI; every item follows this order.
                    DropdownMenuItem(
                        text = { Text("Change status") },
                        onClick = {
                            onDismiss()
                            onChangeStatus()
                        },
                        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) }
                    )
                }
                // A null onChangeStatus or onBumpUp removes that item entirely rather than showing
                // one that does nothing.
                if (onBumpUp != null) {
                    DropdownMenuItem(
                        text = { Text("Bump up") },
                        onClick = {
                            onDismiss()
                            onBumpUp()
                        },
                        leadingIcon = { Icon(Icons.Default.KeyboardArrowUp, contentDescription = null) }
                    )
                }
                // The divider and Delete are shown whether or not the optional items exist, so a
                // market menu with neither callback starts with a divider.
                HorizontalDivider()
                DropdownMenuItem(
                    text = { Text("Delete post") },
                    onClick = {
                        onDismiss()
                        onDelete()
                    },
                    leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) }
                )
            } else {
                // Story post actions
                DropdownMenuItem(
                    text = { Text("Hide post") },
                    onClick = {
                        onDismiss()
                        onHide()
                    },
                    leadingIcon = { Icon(Icons.Default.Clear, contentDescription = null) }
                )
                // The owner of a story gets Hide then Delete; onHide and onDelete default to
                // no-ops, so a caller that omits them gets items that only close the menu.
                HorizontalDivider()
                DropdownMenuItem(
                    text = { Text("Delete post") },
                    onClick = {
                        onDismiss()
                        onDelete()
                    },
                    leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) }
                )
            }
        } else {
            // Actions for other users' posts
            DropdownMenuItem(
                text = { Text("Not interested") },
                onClick = {
                    onDismiss()
                    onNotInterested()
                },
                leadingIcon = { Icon(Icons.Default.Close, contentDescription = null) }
            )
            // Both this item and Not interested are shown on every non-owner menu, whatever
            // postType is.
            DropdownMenuItem(
                text = { Text("Block user") },
                onClick = {
                    onDismiss()
                    onBlockUser()
                },
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) }
            )
            // Report routes by priority. For example, with postId "p1" and both onNavigateToReport
            // and onReportPost set, it navigates with (postType, "p1") and the dialog is never
            // opened.
            DropdownMenuItem(
                text = { Text("Report") },
                onClick = {
                    onDismiss()
                    // Prefer navigation, then the report dialog, then the plain callback
                    if (postId != null && onNavigateToReport != null) {
                        onNavigateToReport(postType, postId)
                    } else if (postId != null && onReportPost != null) {
                        // The dropdown has already been dismissed, so the dialog appears on its
                        // own once this state change recomposes PostMenu.
                        showReportDialog = true
                    } else {
                        // This is reached whenever postId is null, even if onNavigateToReport or
                        // onReportPost were supplied.
                        onReport()
                    }
                },
                leadingIcon = { Icon(Icons.Default.Warning, contentDescription = null) }
            )
        }
    }
    
    // Report dialog (if using dialog-based reporting)
    if (showReportDialog && postId != null) {
        // The null check narrows onReportPost to a non-null function so the confirm button can
        // call it directly.
        if (onReportPost != null) {
            // Because this remember sits inside the conditional, the selection is dropped when the
            // dialog leaves composition, so reopening it starts with no reason chosen.
            var selectedReason by remember { mutableStateOf("") }
            // List order is display order. The chosen label text itself is what onReportPost
            // receives as the reason.
            val reportReasons = listOf(
                "Adult content", "Spam", "Fraud or scam", "Hate speech or discrimination",
                "Religious, political or controversial topics", "Social media marketing or advertising",
                "Harassment or bullying", "False information", "Other policy violation"
            )
            
            // Tapping outside or pressing back only clears the flag; nothing is reported.
            AlertDialog(
                onDismissRequest = { showReportDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            if (selectedReason.isNotEmpty()) {
                                // The button is disabled while nothing is selected, so this check
                                // is a second guard. The flag is cleared after the call either
                                // way.
                                onReportPost(postId, selectedReason)
                            }
                            showReportDialog = false
                        },
                        enabled = selectedReason.isNotEmpty()
                    ) {
                        Text("Report")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showReportDialog = false }) {
                        // Cancel discards the choice without calling onReportPost.
                        Text("Cancel")
                    }
                },
                title = { Text("Select an option below so we can understand the issue") },
                text = {
                    Column {
                        Text(
                            text = "Why are you reporting this?",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // The whole row is clickable as well as the radio button, so tapping the
                        // label selects the reason too.
                        reportReasons.forEach { reason ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { selectedReason = reason }
                                    .padding(vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Selection is by string equality with the single selectedReason,
                                // so at most one reason is marked at a time.
                                RadioButton(
                                    selected = selectedReason == reason,
                                    onClick = { selectedReason = reason }
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(reason)
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * Reusable menu button with dropdown for post actions
 */
@Composable
fun PostMenuButton(
    isMyPost: Boolean = false,
    postType: String = "story", // "story" or "market"
    onHide: () -> Unit = {},
    onDelete: () -> Unit = {},
    onNotInterested: () -> Unit = {},
    onBlockUser: () -> Unit = {},
    onReport: () -> Unit = {},
    onChangeStatus: (() -> Unit)? = null,
    onBumpUp: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Only the icon sets this to true; it returns to false through onDismiss, which the dropdown
    // and each item call.
    var showMenu by remember { mutableStateOf(false) }
    
    // The Box anchors the dropdown to the icon button's position and carries the caller's
    // modifier.
    Box(modifier = modifier) {
        IconButton(onClick = { showMenu = true }) {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "More options"
            )
        }
        
        // postId, onNavigateToReport and onReportPost keep their null defaults here, so the report
        // dialog can never open from this button.
        PostMenu(
            isMyPost = isMyPost,
            postType = postType,
            expanded = showMenu,
            onDismiss = { showMenu = false },
            onHide = onHide,
            onDelete = onDelete,
            onNotInterested = onNotInterested,
            onBlockUser = onBlockUser,
            onReport = onReport,
            onChangeStatus = onChangeStatus,
            onBumpUp = onBumpUp
        )
    }
}
