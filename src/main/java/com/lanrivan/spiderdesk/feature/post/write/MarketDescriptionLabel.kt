/*
 * Shows two-line guidance text, split by the newline, in onSurface at half opacity so it appears
 * fainter than full-strength text.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MarketDescriptionLabel() {
    Text(
        text = "Describe your item in detail.\nInclude condition, brand, size, etc.",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
    )
}
