package com.lanrivan.spiderdesk.feature.post.detail

/** A comment as the detail screen shows it; text/timeLabel/avatarUrl are the names CommentSection reads. */
data class UiComment(
    val id: String,
    val author: String,
    val content: String,
    val timeAgo: String,
    val imageRes: String?,
    val likeCount: Int = 0,
    val isLiked: Boolean = false,
    val parentId: String? = null
) {
    val text: String get() = content
    val timeLabel: String get() = timeAgo
    val avatarUrl: String? get() = imageRes
}
