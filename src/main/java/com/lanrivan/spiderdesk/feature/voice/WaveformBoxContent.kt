/*
 * Fills a padded box with either a waveform of the recorded amplitudes or a placeholder message.
 * Both are driven by four MutableState values that the caller owns. Only the amplitude list
 * decides which branch is shown; the recording flags only set the waveform's activity and the
 * placeholder text.
 */
package com.lanrivan.spiderdesk.feature.voice

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class WaveformBoxContent(
    private val audioAmplitudes: MutableState<List<Float>>,
    private val maxAmplitudeRecorded: MutableState<Float>,
    private val isRecording: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>
) {
    @Composable
    operator fun BoxScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // An empty list shows the text even while recording, for example before the first
            // amplitude sample has been added.
            if (audioAmplitudes.value.isNotEmpty()) {
                // The waveform is active only when recording and not paused, so pausing passes
                // false even though isRecording stays true.
                VoiceWaveform(
                    amplitudes = audioAmplitudes.value,
                    maxAmplitude = maxAmplitudeRecorded.value,
                    isRecording = isRecording.value && !isPaused.value,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // Only isRecording picks this message; isPaused has no effect on the placeholder.
                Text(
                    text = if (isRecording.value) "음성을 감지하고 있습니다..." else "녹음을 시작하세요",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
