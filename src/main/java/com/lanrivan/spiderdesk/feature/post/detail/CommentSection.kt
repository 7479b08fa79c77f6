package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.YouTubeStyleCommentInput
import com.lanrivan.spiderdesk.ui.components.YouTubeStyleCommentItem

/**
 * Renders a header with the comment count, then each comment in list order, then an input for a
 * new comment. The draft text lives in saveable state owned by this composable. Sending trims the
 * draft, passes non-empty text to onSend and then clears the draft. The like flags and counts are
 * displayed, but the like click handler does nothing here.
 */
@Composable
fun CommentSection(
    comments: List<UiComment>,
    onSend: (String) -> Unit,
    currentUserAvatarUrl: String? = null
) {
    // rememberSaveable keeps the draft across recomposition and configuration changes such as
    // rotation, starting empty.
    var input by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The count is comments.size, so a list of five comments shows 5.
        Text(
            text = "댓글 ${comments.size}",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        )

        // 기존 댓글 목록
        comments.forEach { c ->
            YouTubeStyleCommentItem(
                user = c.author,
                comment = c.text,
                timeAgo = c.timeLabel,
                avatarUrl = c.avatarUrl,
                likes = c.likeCount,
                isLiked = c.isLiked,
                onLikeClick = {}
            )
        }

        Spacer(Modifier.height(8.dp))

        // 새로운 댓글 입력
        YouTubeStyleCommentInput(
            newValue = input,
            onValueChange = { input = it },
            onSendClick = {
                val text = input.trim()
                if (text.isNotEmpty()) {
                    // onSend receives the trimmed text, so "  hi " arrives as "hi".
                    // Whitespace-only input is ignored and stays in the box.
                    onSend(text)
                    // Clearing runs only after onSend returns, so if onSend throws, the draft is
                    // kept.
                    input = ""
                }
            },
            placeholder = "댓글을 입력하세요...",
            currentUserAvatarUrl = currentUserAvatarUrl
        )
    }
}
