/*
 * Draws a white speaker icon whose glyph follows the mute state.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun VideoMuteIcon(isMuted: Boolean) {
    // A crossed-out speaker shows while muted, but the content description is the same in both
    // states.
    Icon(
        imageVector = if (isMuted) Icons.Default.VolumeOff else Icons.Default.VolumeUp,
        contentDescription = "Toggle Mute",
        tint = Color.White
    )
}
