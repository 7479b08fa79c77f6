/*
 * Renders a play or pause icon from a playback flag that the caller owns; this function reads the
 * flag but never changes it.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun PlayPauseIcon(isPlaying: MutableState<Boolean>) {
    Icon(
        imageVector = if (isPlaying.value) Icons.Default.Pause
        else Icons.Default.PlayArrow,
        contentDescription = if (isPlaying.value) "Pause" else "Play",
        tint = MaterialTheme.colorScheme.primary
    )
}
