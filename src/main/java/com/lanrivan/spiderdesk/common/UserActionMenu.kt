/*
 * Provides Compose UI for hiding a post, blocking its author and reporting it, in two forms. The
 * first emits bare items for a menu that the caller owns. The second wraps the same items in its
 * own DropdownMenu. Each form keeps its dialog flags in remembered state. Block waits for
 * confirmation, then calls userActionManager.block in a coroutine from rememberCoroutineScope.
 * Report either passes a chosen reason string to onReportPost or only logs it, and the dropdown
 * form can hand reporting to onNavigateToReport instead.
 */
package com.lanrivan.spiderdesk.common

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Reusable menu items for user actions (Hide, Block, Report)
 * 
 * @param targetUserId Target user's ID
 * @param targetUserName Target user's display name
 * @param targetUserHandle Target user's handle
 * @param blockPostId Optional post ID for block action context
 * @param userActionManager UserActionManager instance
 * @param onMenuDismiss Callback to dismiss menu and clear state
 * @param showHideOption Whether to show "Hide post" option (for posts only)
 * @param postId Post ID (for posts) or null (for user profiles)
 * @param onReportPost Callback for posts report (with reason)
 * @param onHidePost Callback for posts hide
 */
@Suppress("ModifierParameter")
@Composable
fun UserActionMenuItems(
    targetUserId: String,
    targetUserName: String,
    targetUserHandle: String,
    blockPostId: String? = null,
    userActionManager: UserActionManager,
    onMenuDismiss: () -> Unit,
    showHideOption: Boolean = true,
    postId: String? = null,
    onReportPost: ((postId: String, reason: String) -> Unit)? = null,
    onHidePost: ((postId: String) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // These flags belong to this composable, so the Block and Report dialogs appear only while the
    // caller keeps these items in composition.
    var showBlockDialog by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    // This scope is tied to the composition, so leaving it cancels a block call still in progress.
    val scope = rememberCoroutineScope()
    
    // Hide option (only for posts)
    if (showHideOption) {
        // The click always dismisses the menu, even when postId or onHidePost is null and nothing
        // is hidden.
        DropdownMenuItem(
            text = { Text("Hide post") },
            onClick = {
                onMenuDismiss()
                if (postId != null && onHidePost != null) {
                    // This runs only when both postId and onHidePost are non-null, which lets a
                    // user-profile caller leave them null.
                    onHidePost(postId)
                }
            },
            modifier = Modifier.height(40.dp),
            leadingIcon = {
                Icon(
                    Icons.AutoMirrored.Filled.ExitToApp,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        )
    }
    
    // Block option
    DropdownMenuItem(
        text = { Text("Block user") },
        onClick = {
            showBlockDialog = true
        },
        modifier = Modifier.height(40.dp),
        leadingIcon = {
            Icon(
                Icons.Default.Block,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    )
    
    // Report option
    DropdownMenuItem(
        text = { Text("Report post") },
        onClick = {
            onMenuDismiss()
            showReportDialog = true
        },
        modifier = Modifier.height(40.dp),
        leadingIcon = {
            Icon(
                Icons.Default.Flag,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    )
    
    // Confirmation Dialogs
    if (showBlockDialog) {
        // BlockConfirmDialog takes the display name, then the confirm action, then the cancel
        // action. The Block item above does not dismiss the menu, so the menu and its dialog stay
        // up until one of these two runs.
        BlockConfirmDialog(
            targetUserName,
            {
                // onMenuDismiss is sequenced after block inside the coroutine. If block throws or
                // the scope is cancelled, the menu is never dismissed from here.
                scope.launch {
                    userActionManager.block(
                        userId = targetUserId,
                        userHandle = targetUserHandle,
                        userName = targetUserName,
                        postId = blockPostId
                    )
                    // This runs on the coroutine after block returns, so on a successful block the
                    // menu closes later than the dialog.
                    onMenuDismiss()
                }
                // The dialog closes at once without waiting for block to finish; the menu is
                // dismissed once block returns.
                showBlockDialog = false
            },
            {
                // Cancel closes both the dialog and the menu, leaving no half-open state.
                showBlockDialog = false
                onMenuDismiss()
            }
        )
    }
    
    // The Report item calls onMenuDismiss before setting this flag, so the dialog is shown only if
    // the caller still composes these items after dismissing.
    if (showReportDialog) {
        // This is remembered inside the branch, so closing the dialog drops it and every reopen
        // starts with no reason picked.
        var selectedReason by remember { mutableStateOf("") }
        
        // The selected entry is passed to onReportPost exactly as displayed, so changing a label
        // changes the reported reason.
        val reasons = listOf(
            "Adult content",
            "Spam",
            "Fraud or scam",
            "Hate speech or discrimination",
            "Religious, political or controversial topics",
            "Social media marketing or advertising",
            "Harassment or bullying",
            "False information",
            "Other policy violation"
        )
        
        // Tapping outside or pressing back only closes the dialog and reports nothing.
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            title = { Text("Report") },
            text = {
                Column {
                    Text("Why are you reporting this?", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    
                    // Each reason gets one row. The row and its radio button set the same value,
                    // and selection compares strings, so only one reason can be marked at a time.
                    reasons.forEach { reason ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectedReason = reason }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The button is checked only when selectedReason equals this row's
                            // string, so it follows any tap on the row.
                            RadioButton(
                                selected = selectedReason == reason,
                                onClick = { selectedReason = reason }
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(reason)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showReportDialog = false
                        if (selectedReason.isNotEmpty()) {
                            // For posts: Use post-specific callback if available
                            if (postId != null && onReportPost != null) {
                                // Posts reach the caller only when both postId and onReportPost
                                // are set. On a profile with postId null, the report just produces
                                // a debug log with targetUserId and the reason.
                                onReportPost(postId, selectedReason)
                            } else {
                                // For users: Report user (existing behavior)
                                Log.d("UserActionMenu", "User report: $targetUserId, reason: $selectedReason")
                            }
                        }
                    },
                    enabled = selectedReason.isNotEmpty()
                ) {
                    Text("Report")
                }
            },
            dismissButton = {
                TextButton(onClick = { showReportDialog = false }) {
                    Text("Cancel")
                }
            }
        )
    }
}

/**
 * Dropdown menu wrapper for user actions.
 * Uses DropdownMenu for click-triggered menus.
 * 
 * @param expanded Whether the dropdown menu is expanded
 * @param onDismissRequest Callback when menu is dismissed
 * @param targetUserId Target user's ID
 * @param targetUserName Target user's display name
 * @param targetUserHandle Target user's handle
 * @param blockPostId Optional post ID for block action context
 * @param userActionManager UserActionManager instance
 * @param showHideOption Whether to show "Hide post" option (for posts only)
 * @param postId Post ID (for posts) or null (for user profiles)
 * @param onReportPost Callback for posts report (with reason)
 * @param onNavigateToReport Callback to open the report flow for a post instead of the report dialog
 * @param onHidePost Callback for posts hide
 */
@Composable
fun UserActionDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    targetUserId: String,
    targetUserName: String,
    targetUserHandle: String,
    blockPostId: String? = null,
    userActionManager: UserActionManager,
    showHideOption: Boolean = true,
    postId: String? = null,
    onReportPost: ((postId: String, reason: String) -> Unit)? = null,
    onNavigateToReport: ((postId: String) -> Unit)? = null,
    onHidePost: ((postId: String) -> Unit)? = null
) {
    // Same per-instance dialog flags as above, but here they live outside the DropdownMenu, so
    // they survive the menu closing.
    var showBlockDialog by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    // Cancelled with this composable's composition, along with any block call still running in it.
    val scope = rememberCoroutineScope()
    
    // Only the items sit inside the menu, and the dialogs are composed after it. That is why each
    // item can call onDismissRequest before opening a dialog without losing it.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(Color.White)
    ) {
        // Hide option (only for posts)
        if (showHideOption) {
            // This matches the Hide item in UserActionMenuItems: the menu always closes, and
            // hiding needs both postId and onHidePost.
            DropdownMenuItem(
                text = { Text("Hide post") },
                onClick = {
                    onDismissRequest()
                    if (postId != null && onHidePost != null) {
                        // This forwards the post ID only. Any removal of the post from view is
                        // left to the caller.
                        onHidePost(postId)
                    }
                },
                modifier = Modifier.height(40.dp),
                leadingIcon = {
                    Icon(
                        Icons.AutoMirrored.Filled.ExitToApp,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                }
            )
        }
        
        // Block option
        DropdownMenuItem(
            text = { Text("Block user") },
            onClick = {
                onDismissRequest()
                showBlockDialog = true
            },
            modifier = Modifier.height(40.dp),
            leadingIcon = {
                Icon(
                    Icons.Default.Block,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        )
        
        // Report option
        DropdownMenuItem(
            text = { Text("Report post") },
            onClick = {
                onDismissRequest()
                if (postId != null && onNavigateToReport != null) {
                    // With both postId and onNavigateToReport set, the caller's report flow
                    // replaces the reason dialog entirely. Without either one, the local dialog
                    // opens.
                    onNavigateToReport(postId)
                } else {
                    // The fallback uses the in-place reason dialog, so a profile menu with no
                    // postId still offers reporting.
                    showReportDialog = true
                }
            },
            modifier = Modifier.height(40.dp),
            leadingIcon = {
                Icon(
                    Icons.Default.Flag,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        )
    }
    
    // Block confirmation dialog
    if (showBlockDialog) {
        // Confirm runs the block and cancel only closes the dialog, since the menu was already
        // dismissed when Block was tapped.
        BlockConfirmDialog(
            targetUserName,
            {
                // The block result is not awaited or checked here. The dialog closes at once, and
                // the coroutine finishes in the background while this composable remains composed.
                scope.launch {
                    userActionManager.block(
                        userId = targetUserId,
                        userHandle = targetUserHandle,
                        userName = targetUserName,
                        postId = blockPostId
                    )
                }
                // This is cleared synchronously, so a second tap on confirm cannot launch a second
                // block call while the first is pending.
                showBlockDialog = false
            },
            { showBlockDialog = false }
        )
    }
    
    // Report confirmation dialog
    if (showReportDialog) {
        // Reset on every reopen for the same reason as in UserActionMenuItems, because the state
        // is remembered inside the branch.
        var selectedReason by remember { mutableStateOf("") }
        
        // This is the same reason list as in UserActionMenuItems. The two copies must be changed
        // together to keep both menus reporting the same values.
        val reasons = listOf(
            "Adult content",
            "Spam",
            "Fraud or scam",
            "Hate speech or discrimination",
            "Religious, political or controversial topics",
            "Social media marketing or advertising",
            "Harassment or bullying",
            "False information",
            "Other policy violation"
        )
        
        // Outside taps and back only clear the flag, and no report is sent.
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            title = { Text("Report") },
            text = {
                Column {
                    Text("Why are you reporting this?", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    
                    // Row and radio each write the row's string into selectedReason, so either
                    // target selects it.
                    reasons.forEach { reason ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectedReason = reason }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = selectedReason == reason,
                                onClick = { selectedReason = reason }
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(reason)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (selectedReason.isNotEmpty()) {
                            // Routing is the same as in UserActionMenuItems. The one difference is
                            // that the callback runs before the dialog flag is cleared.
                            if (postId != null && onReportPost != null) {
                                onReportPost(postId, selectedReason)
                            } else {
                                // This branch covers profile menus and callers without
                                // onReportPost: the reason is logged under the tag UserActionMenu
                                // and goes nowhere else.
                                Log.d("UserActionMenu", "User report: $targetUserId, reason: $selectedReason")
                            }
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
                    Text("Cancel")
                }
            }
        )
    }
}
