/*
 * Shows a fixed label in onSurface at alpha 0.5, the same dimmed styling that
 * MarketDescriptionLabel uses.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MarketTitleLabel() {
    Text(
        text = "Title",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
    )
}
