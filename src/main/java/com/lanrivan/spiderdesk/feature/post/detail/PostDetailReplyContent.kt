/*
 * Renders an inline reply composer for one comment, made of the current user's round avatar, a
 * single-line text field, a send button and a cancel button. The typed text and the reply target
 * are MutableState values owned by the caller, so this row reads and writes them directly. Sending
 * passes the post id, the text and this comment's id to commentViewModel.addComment, then empties
 * the text and clears the target.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.lanrivan.spiderdesk.feature.post.Post

@Composable
internal fun PostDetailReplyContent(
    currentUserPhotoUrl: String,
    replyInputText: MutableState<String>,
    commentViewModel: CommentViewModel,
    post: Post,
    comment: UiComment,
    replyToCommentId: MutableState<String?>
) {
    // The text field's weight(1f) lets it take whatever width is left after the 28dp avatar, the
    // 28dp send button and the cancel button, with 8dp between each child.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Clipping comes before background, so the fill is circular and the primaryContainer
        // colour shows behind the image while it loads.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer)
        ) {
            // If the URL fails to load, the ic_person painter is drawn instead, and Crop fills the
            // circle without letterboxing.
            AsyncImage(
                model = currentUserPhotoUrl,
                contentDescription = "내 프로필",
                modifier = Modifier.fillMaxSize(),
                error = painterResource(R.drawable.ic_person),
                contentScale = ContentScale.Crop
            )
        }
        // The field shows replyInputText on every recomposition, so resetting that state after a
        // send also clears the visible text.
        TextField(
            value = replyInputText.value,
            onValueChange = { replyInputText.value = it },
            modifier = Modifier.weight(1f),
            textStyle = MaterialTheme.typography.bodySmall,
            placeholder = { Text("답글 입력...", style = MaterialTheme.typography.bodySmall) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = MaterialTheme.colorScheme.primary,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
        // The click handler repeats the blank check that enabled already applies, so text made
        // only of spaces, such as "   ", never reaches addComment.
        IconButton(
            onClick = {
                if (replyInputText.value.isNotBlank()) {
                    // Passing comment.id as the third argument ties the new comment to this one as
                    // a reply.
                    commentViewModel.addComment(
                        post.id,
                        replyInputText.value,
                        comment.id
                    )
                    replyInputText.value = ""
                    // Clearing the target after a send ends reply mode, the same result as
                    // pressing cancel.
                    replyToCommentId.value = null
                }
            },
            modifier = Modifier.size(28.dp),
            enabled = replyInputText.value.isNotBlank(),
            content = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Send,
                    contentDescription = "등록",
                    tint = if (replyInputText.value.isNotBlank()) {
                        // The tint uses the same non-blank test as enabled, so the icon looks
                        // active exactly when a send is possible.
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }
        )
        // Cancel clears only the target, and any typed text stays in replyInputText.
        TextButton(
            onClick = { replyToCommentId.value = null },
            modifier = Modifier.height(28.dp),
            contentPadding = PaddingValues(horizontal = 4.dp),
            content = { Text("취소", style = MaterialTheme.typography.bodySmall) }
        )
    }
}
