/*
 * Shows the text for the entry that hides the user's own posts, picking one of two fixed Korean
 * strings from the flag.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun HidePostsLabel(isHidingMyPosts: Boolean) {
    Text(
        if (isHidingMyPosts) "내 포스트 표시하기" else "내 포스트를 표시하지 마십시오",
        color = MaterialTheme.colorScheme.onSurface,
    )
}
