/*
 * Shows a recording duration as bold, error-colored medium-title text, padded 12dp horizontally
 * and 6dp vertically.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class RecordingDurationText(private val duration: Int) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The duration is fixed when the class is constructed, so every composition formats the
        // same value, and a new instance is needed to show another duration.
        val text = formatDuration(duration)

        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
