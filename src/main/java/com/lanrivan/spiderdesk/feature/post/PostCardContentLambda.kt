/*
 * Captures every PostCard argument at construction and calls PostCard with those exact values each
 * time it is composed. It can therefore be passed wherever composable content without parameters
 * is expected.
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class `PostCardContentLambda`(private val postId: String, private val title: String, private val onClick: () -> Unit, private val onReport: (String) -> Unit, private val avatarUrl: String, private val authorName: String, private val timeLabel: String, private val isLiked: Boolean, private val likeLabel: String, private val commentLabel: String, private val content: @Composable (() -> Unit), private val onLike: (String) -> Unit?, private val onComment: (android.widget.ImageView?) -> Unit?, private val modifier: Modifier) : @Composable (() -> Unit) {
  @Composable
  override fun invoke() {
                // Every argument is forwarded unchanged and by name. Because the values live in
                // fixed fields, showing different post data needs a new instance rather than a
                // change to this one.
                PostCard(postId = postId, title = title, onClick = onClick, onReport = onReport,
                    avatarUrl = avatarUrl,
                    authorName = authorName,
                    timeLabel = timeLabel,
                    isLiked = isLiked,
                    likeLabel = likeLabel,
                    commentLabel = commentLabel,
                    content = content,
                    onLike = onLike,
                    onComment = onComment,
                    modifier = modifier)
            }
}
