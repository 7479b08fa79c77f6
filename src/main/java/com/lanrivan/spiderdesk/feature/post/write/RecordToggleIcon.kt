/*
 * Draws a 32 dp icon tinted for the primary color, picked from the recording flag it reads: Pause
 * while recording, otherwise PlayArrow labelled "Resume". Reading the state redraws it when the
 * flag changes, but it never changes the flag.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RecordToggleIcon(isRecording: MutableState<Boolean>) {
    Icon(
        imageVector = if (isRecording.value) Icons.Outlined.Pause else Icons.Outlined.PlayArrow,
        contentDescription = if (isRecording.value) "Pause" else "Resume",
        modifier = Modifier.size(32.dp),
        tint = MaterialTheme.colorScheme.onPrimary,
    )
}
