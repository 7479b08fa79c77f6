/*
 * Delegates post header rendering to YouTubeStylePostHeader, passing the author name, time text
 * and avatar URL by position.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.lanrivan.spiderdesk.ui.components.YouTubeStylePostHeader

/**
 * YouTube 스타일 게시물 헤더 컴포넌트
 */
@Composable
fun PostHeader(
    authorAvatarUrl: String?,
    authorName: String,
    subtitle: String? = null,
    timeAgo: String? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // A null timeAgo becomes an empty string, so the shared header always receives non-null time
    // text.
    YouTubeStylePostHeader(
        authorName,
        timeAgo ?: "",
        authorAvatarUrl,
        modifier = modifier,
        onClick = onClick
    )
}
