/*
 * Builds the items of a post detail overflow menu, choosing owner actions or viewer actions from
 * isMyPost. Every item first closes the menu by setting showMenu to false. It then does one of
 * three things: raises a dialog flag for the caller to observe, calls the view model directly, or
 * invokes a navigation callback. Bumping is limited by a one-hour cooldown counted from
 * post.lastBumpedAt.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.lanrivan.spiderdesk.feature.post.Post

/**
 * The MutableState flags belong to the caller, which reads them to show dialogs; this function
 * only writes them. A null onNavigateToReport turns Report into a menu-closing no-op.
 */
@Composable
internal fun ColumnScope.MarketDetailMenuContent(
    isMyPost: Boolean,
    showMenu: MutableState<Boolean>,
    showStatusDialog: MutableState<Boolean>,
    post: Post,
    onBumpUpEdit: ((Post) -> Unit)?,
    postDetailViewModel: PostDetailViewModel,
    context: Context,
    currentPost: State<Post?>,
    showDeleteDialog: MutableState<Boolean>,
    onNavigateToReport: ((String) -> Unit)?,
    showBlockDialog: MutableState<Boolean>,
    onBack: () -> Unit,
) {
    // Owners get Change Status, Bump Up and Delete; everyone else gets Report, Block User and Hide
    // Post.
    if (isMyPost) {
        // Change Status
        DropdownMenuItem(
            text = { Text("Change Status") },
            onClick = {
                showMenu.value = false
                showStatusDialog.value = true
            },
        )

        // Bump Up / Edit Post
        DropdownMenuItem(
            text = { Text("Bump Up") },
            onClick = {
                showMenu.value = false

                val now = System.currentTimeMillis()
                val bumpCooldown = java.util.concurrent.TimeUnit.HOURS.toMillis(1)

                if (post.lastBumpedAt < now - bumpCooldown) {
                    // Hand the latest post to the edit callback
                    if (onBumpUpEdit != null) {
                        // Passes currentPost when it holds a value, otherwise the post parameter,
                        // although the cooldown check above reads lastBumpedAt from post.
                        onBumpUpEdit.invoke(currentPost.value ?: post)
                    } else {
                        // No edit callback, just bump
                        postDetailViewModel.bumpUpPost(post.id)
                        // The toast appears right after bumpUpPost is called, without waiting on
                        // any result from the view model.
                        android.widget.Toast
                            .makeText(
                                context,
                                "Post bumped up!",
                                android.widget.Toast.LENGTH_SHORT,
                            ).show()
                    }
                } else {
                    // Reads the clock again instead of reusing now. Example: a bump 20 minutes ago
                    // leaves 3,600,000 − 1,200,000 = 2,400,000 ms.
                    val remainingTime = post.lastBumpedAt + bumpCooldown - System.currentTimeMillis()
                    // Integer division truncates, so 2,400,000 ms gives 40, 59.9 seconds gives 0.
                    val minutes = (remainingTime / 1000 / 60).toInt()
                    android.widget.Toast
                        .makeText(
                            context,
                            "Available in $minutes minutes",
                            android.widget.Toast.LENGTH_SHORT,
                        ).show()
                }
            },
        )

        // Sets Delete apart from the other owner actions.
        Divider()

        // Delete
        DropdownMenuItem(
            text = { Text("Delete") },
            onClick = {
                showMenu.value = false
                showDeleteDialog.value = true
            },
        )
    } else {
        // Report
        DropdownMenuItem(
            text = { Text("Report") },
            onClick = {
                showMenu.value = false
                onNavigateToReport?.invoke(post.id)
            },
        )

        // Block User
        DropdownMenuItem(
            text = { Text("Block User") },
            onClick = {
                showMenu.value = false
                showBlockDialog.value = true
            },
        )

        // Hide Post
        DropdownMenuItem(
            text = { Text("Hide Post") },
            onClick = {
                showMenu.value = false
                postDetailViewModel.hidePost(post.id)
                android.widget.Toast
                    .makeText(context, "Post hidden", android.widget.Toast.LENGTH_SHORT)
                    .show()
                onBack()
            },
        )
    }
}
