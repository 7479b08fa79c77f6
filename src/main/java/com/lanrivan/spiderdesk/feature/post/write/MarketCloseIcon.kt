/*
 * Draws the outlined close icon in the theme's onSurface color, with a content description so
 * accessibility services announce it as Close.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun MarketCloseIcon() {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Close",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
