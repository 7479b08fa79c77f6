/*
 * Draws a centred date caption as a lazy list item: a full-width padded box holds a small label on
 * a half-transparent surfaceVariant shape.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.ChatDateLabel(dateString: String) {
    // Full width plus centre alignment keeps the label in the middle of the row whatever the text
    // length, and the 16dp vertical padding spaces it from neighbouring items.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The background is applied before the inner padding, so the tinted shape reaches 12dp
        // past the text on each side and 4dp above and below.
        Text(
            text = dateString,
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    shape = MaterialTheme.shapes.small
                )
                .padding(horizontal = 12.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
