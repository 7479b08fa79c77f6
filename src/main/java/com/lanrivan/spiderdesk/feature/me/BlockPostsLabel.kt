/*
 * Shows the text for the posts-blocking entry, picking one of two fixed Korean strings from the
 * flag, in the onSurface color.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun BlockPostsLabel(isBlockingPosts: Boolean) {
    Text(
        if (isBlockingPosts) "포스트 관심 해제" else "포스트 관심없음",
        color = MaterialTheme.colorScheme.onSurface,
    )
}
