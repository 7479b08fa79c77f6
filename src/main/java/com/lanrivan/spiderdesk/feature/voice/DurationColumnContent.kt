/*
 * Renders a recording's elapsed time and a status line in a padded, horizontally centred column.
 * It reads three MutableState holders passed in by the caller, so any write to them from outside
 * recomposes this content. The invoke operator is an extension on ColumnScope, so it can only be
 * called from inside a Column's content lambda.
 */
package com.lanrivan.spiderdesk.feature.voice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class DurationColumnContent(
    private val recordingDuration: MutableState<Long>,
    private val isRecording: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The time uses the active colour whenever isRecording is true, whatever isPaused
            // holds, so a paused recording keeps the active colour.
            Text(
                text = formatRecordingDuration(recordingDuration.value),
                style = MaterialTheme.typography.displayMedium,
                color = if (isRecording.value) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = if (isRecording.value) {
                    // The paused label can only appear while recording; when isRecording is false,
                    // isPaused is ignored and the idle label is shown.
                    if (isPaused.value) "일시 정지됨" else "녹음 중..."
                } else {
                    "녹음 대기"
                },
                style = MaterialTheme.typography.bodyLarge,
                color = if (isRecording.value) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
