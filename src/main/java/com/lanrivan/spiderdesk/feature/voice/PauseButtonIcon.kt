/*
 * Draws the icon for a pause/resume toggle from a shared isPaused state. When paused it shows the
 * play arrow to offer resuming; otherwise it shows the pause symbol.
 */
package com.lanrivan.spiderdesk.feature.voice

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PauseButtonIcon(
    private val isPaused: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // The glyph and its contentDescription come from the same isPaused value, so the
        // accessibility label always matches the icon shown.
        Icon(
            if (isPaused.value) Icons.Default.PlayArrow else Icons.Default.Pause,
            contentDescription = if (isPaused.value) "재개" else "일시정지",
            modifier = Modifier.size(24.dp)
        )
    }
}
