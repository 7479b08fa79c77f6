/*
 * Draws a large white icon for the action a tap on playback would take.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun VideoPlayPauseIcon(isPlaying: Boolean) {
    // The icon shows the action, not the state: Pause while playing, PlayArrow while stopped.
    val icon = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow
    val desc = if (isPlaying) "Pause" else "Play"
    // The positional arguments are icon, content description, modifier and tint, which gives a 48
    // dp white icon.
    Icon(icon, desc, Modifier.size(48.dp), Color.White)
}
