/*
 * Draws the decorative icon for the entry that hides the user's own posts, tinted with the theme's
 * onSurfaceVariant color.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun HidePostsIcon(isHidingMyPosts: Boolean) {
    Icon(
        imageVector = if (isHidingMyPosts) Icons.Default.Visibility else Icons.Default.VisibilityOff,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
