package com.lanrivan.spiderdesk.feature.voice

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Records a voice message: timer, live waveform, pause (stops the timer and the waveform), cancel
 * and send. Recording starts on entry; send hands the finished recording to [onSend].
 */
@Composable
fun VoiceRecordingScreen(onDismiss: () -> Unit, onSend: (RecordingResult) -> Unit) {
    val context = LocalContext.current
    val recorder = remember { VoiceRecorderManager(context) }
    val isRecording = remember { mutableStateOf(false) }
    val isPaused = remember { mutableStateOf(false) }
    val recordingDuration = remember { mutableStateOf(0L) }
    val audioAmplitudes = remember { mutableStateOf<List<Float>>(emptyList()) }
    val maxAmplitudeRecorded = remember { mutableStateOf(0f) }

    DisposableEffect(Unit) {
        isRecording.value = recorder.startRecording().isSuccess
        onDispose { recorder.release() }
    }
    LaunchedEffect(Unit) {
        recorder.amplitudeFlow.collect { a ->
            if (!isPaused.value) {
                audioAmplitudes.value = (audioAmplitudes.value + a).takeLast(60)
                if (a > maxAmplitudeRecorded.value) maxAmplitudeRecorded.value = a
            }
        }
    }
    LaunchedEffect(isRecording.value, isPaused.value) {
        while (isRecording.value && !isPaused.value) {
            delay(100)
            recordingDuration.value += 100
        }
    }

    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(Modifier.fillMaxWidth()) {
            IconButton(onClick = { recorder.cancelRecording(); onDismiss() }) { `ComposableSingletons$VoiceRecordingScreenKt`.lambda_1() }
        }
        with(DurationColumnContent(recordingDuration, isRecording, isPaused)) { invoke() }
        Box(Modifier.fillMaxWidth().height(160.dp)) {
            with(WaveformBoxContent(audioAmplitudes, maxAmplitudeRecorded, isRecording, isPaused)) { invoke() }
        }
        Row(Modifier.padding(24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedButton(onClick = { recorder.cancelRecording(); onDismiss() }, content = `ComposableSingletons$VoiceRecordingScreenKt`.lambda_2)
            if (isRecording.value) {
                OutlinedButton(onClick = { isPaused.value = !isPaused.value }) { with(PauseButtonIcon(isPaused)) { invoke() } }
            } else {
                Icon(Icons.Default.Mic, contentDescription = null)
            }
            Button(
                enabled = isRecording.value,
                onClick = {
                    isRecording.value = false
                    recorder.stopRecording().onSuccess(onSend)
                },
                content = `ComposableSingletons$VoiceRecordingScreenKt`.lambda_3
            )
        }
    }
}

/** m:ss of a duration in milliseconds. */
internal fun formatRecordingDuration(durationMs: Long): String {
    val seconds = durationMs / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}

/** Vertical bars, one per amplitude, scaled to the largest amplitude so far. */
@Composable
internal fun VoiceWaveform(amplitudes: List<Float>, maxAmplitude: Float, isRecording: Boolean, modifier: Modifier = Modifier) {
    val color = if (isRecording) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Canvas(modifier) {
        val step = size.width / 60f
        val scale = if (maxAmplitude > 0f) maxAmplitude else 1f
        amplitudes.forEachIndexed { i, a ->
            val h = (a / scale).coerceIn(0.05f, 1f) * size.height
            val x = i * step + step / 2
            drawLine(color, Offset(x, (size.height - h) / 2), Offset(x, (size.height + h) / 2), strokeWidth = step * 0.6f)
        }
    }
}
