/*
 * Shows a post's like, comment and share actions, keeping its own like count and liked flag,
 * seeded per postId from the caller's values. A like tap calls toggleLike and shows the returned
 * pair; comment and share taps go straight to the caller.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.ui.components.YouTubeStylePostActions
import kotlinx.coroutines.launch

@Composable
fun PostActionBar(
    postId: String,
    repo: PostRepository,
    likeCount: Int,
    liked: Boolean,
    commentCount: Int,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    // Keyed on postId, so a new post resets both values; a changed likeCount or liked for the same
    // post is ignored.
    var likes by rememberSaveable(postId) { mutableStateOf(likeCount) }
    var isLiked by rememberSaveable(postId) { mutableStateOf(liked) }

    // Ignores further taps while a like request is still running.
    var inFlight by remember { mutableStateOf(false) }

    YouTubeStylePostActions(
        likes = likes,
        comments = commentCount,
        liked = isLiked,
        onLikeClick = {
            if (!inFlight) {
                inFlight = true
                scope.launch {
                    try {
                        // The screen updates only after the call returns; if toggleLike throws,
                        // the old values stay.
                        val (newLiked, newCount) = repo.toggleLike(postId)
                        isLiked = newLiked
                        likes = newCount
                    } finally {
                        // Cleared in finally so a failed request does not block later taps.
                        inFlight = false
                    }
                }
            }
        },
        onCommentClick = onCommentClick,
        onShareClick = onShareClick,
        modifier = modifier
    )
}
