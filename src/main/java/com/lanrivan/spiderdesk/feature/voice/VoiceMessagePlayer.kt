/*
 * Plays a remote voice message inside a chat bubble, draws a synthetic bar waveform that fills as
 * playback advances, and offers a pulsing record button. A tap on the bubble goes to
 * togglePlayback, which builds a MediaPlayer on first use. The player's prepared, completion and
 * error listeners then write the remembered Compose states. While playing, a polling effect copies
 * the player position into state every 100 ms, and that position drives both the waveform fill and
 * the elapsed-time label. The player is released when the bubble leaves composition or its
 * audioUrl changes, so the next tap builds a fresh one.
 */
package com.lanrivan.spiderdesk.feature.voice

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.sin

/**
 * Shows play/pause, the waveform and elapsed/total time for one message; duration is in
 * milliseconds, as the division by 1000 before formatting shows. No loading starts until the first
 * tap.
 */
@Composable
fun VoiceMessagePlayer(
    audioUrl: String,
    duration: Long,
    isFromCurrentUser: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These states are the only link between the MediaPlayer callbacks and the UI; each callback
    // updates them so that recomposition reflects the player.
    val isPlaying = remember { mutableStateOf(false) }
    // Position in milliseconds, divided by duration to give 0..1 progress, e.g. 4500 of 15000
    // gives 0.3; a zero duration gives 0 instead of a division by zero.
    val currentPosition = remember { mutableStateOf(0L) }
    // Null means there is no player yet, or the last one was released after an error, a failed
    // setup or disposal; togglePlayback treats null as the signal to build a new one.
    val mediaPlayer: MutableState<MediaPlayer?> = remember { mutableStateOf(null) }
    val isLoading = remember { mutableStateOf(false) }

    // 진행률 계산
    val progress = if (duration > 0) currentPosition.value.toFloat() / duration.toFloat() else 0f

    // 재생 위치 업데이트
    LaunchedEffect(isPlaying.value) {
        // The effect is keyed on isPlaying, so it is cancelled and relaunched on every toggle; a
        // launch with false does nothing.
        if (isPlaying.value) {
            // The loop also rereads the state on each pass, so it stops within one 100 ms tick
            // after isPlaying turns false.
            while (isPlaying.value) {
                mediaPlayer.value?.let { player ->
                    if (player.isPlaying) {
                        currentPosition.value = player.currentPosition.toLong()
                    }
                }
                delay(100) // 100ms마다 업데이트
            }
        }
    }

    // 플레이어 해제
    DisposableEffect(audioUrl) {
        // Runs when the bubble leaves composition or audioUrl changes, so the player is released
        // together with its bubble.
        onDispose {
            mediaPlayer.value?.release()
            mediaPlayer.value = null
        }
    }

    fun initializePlayer() {
        try {
            // Any earlier instance is released first, so two players never exist for one bubble.
            mediaPlayer.value?.release()

            val player = MediaPlayer()
            // Published before prepareAsync, so togglePlayback sees a non-null player during
            // loading and ignores further taps.
            mediaPlayer.value = player
            player.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build()
                )

                // URL에서 직접 재생
                setDataSource(context, Uri.parse(audioUrl))

                // Playback starts only here, once async preparation finishes; isLoading clears so
                // the spinner gives way to the pause icon.
                setOnPreparedListener {
                    isLoading.value = false
                    start()
                    isPlaying.value = true
                }

                // Seeking back to 0 keeps the prepared player, so the next tap restarts it with
                // start() instead of building a new one.
                setOnCompletionListener {
                    isPlaying.value = false
                    currentPosition.value = 0L
                    seekTo(0)
                }

                // Returning true marks the error as handled; the player is released and cleared so
                // the next tap goes through initializePlayer again.
                setOnErrorListener { _, _, _ ->
                    isLoading.value = false
                    isPlaying.value = false
                    release()
                    mediaPlayer.value = null
                    true
                }

                prepareAsync()
            }
        } catch (e: Exception) {
            // setDataSource and the other setup calls can throw; a partly built player is released
            // and both flags are reset, returning the bubble to its idle play icon.
            Log.w("VoiceMessagePlayer", "Could not load voice message", e)
            mediaPlayer.value?.release()
            mediaPlayer.value = null
            isLoading.value = false
            isPlaying.value = false
        }
    }

    // Three cases: a player that is still loading ignores the tap, a ready player pauses or
    // resumes in place, and a missing player starts loading.
    fun togglePlayback() {
        val player = mediaPlayer.value

        // Because the player field is set before preparation ends, this guard is what blocks
        // repeated taps while loading.
        if (player != null && isLoading.value) return

        if (player != null) {
            if (isPlaying.value) {
                player.pause()
                isPlaying.value = false
            } else {
                player.start()
                isPlaying.value = true
            }
        } else {
            // Set before initializePlayer so the spinner shows at once; the prepared listener, the
            // error listener or the catch block clear it again.
            isLoading.value = true
            initializePlayer()
        }
    }

    // Sent messages use the primary colour pair and received ones the surface-variant pair, with
    // contentColor taken from the matching "on" colour.
    val bubbleColor = if (isFromCurrentUser) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }

    val contentColor = if (isFromCurrentUser) {
        MaterialTheme.colorScheme.onPrimary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

    // The whole bubble is the tap target, not only the round icon, and its width stays between 200
    // and 280 dp whatever the message length.
    Surface(
        modifier = modifier
            .widthIn(min = 200.dp, max = 280.dp)
            .clickable { togglePlayback() },
        shape = RoundedCornerShape(16.dp),
        color = bubbleColor
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // 재생/일시정지 버튼
            Surface(
                modifier = Modifier.size(40.dp),
                shape = CircleShape,
                color = if (isFromCurrentUser) {
                    MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.2f)
                } else {
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                }
            ) {
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner replaces the icon while loading, so play and loading never show
                    // at the same time.
                    if (isLoading.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 0.dp,
                            color = contentColor
                        )
                    } else {
                        Icon(
                            imageVector = if (isPlaying.value) {
                                Icons.Default.Pause
                            } else {
                                Icons.Default.PlayArrow
                            },
                            contentDescription = if (isPlaying.value) "일시정지" else "재생",
                            modifier = Modifier.size(20.dp),
                            tint = contentColor
                        )
                    }
                }
            }

            // Weight 1 gives the waveform all the width left after the 40 dp button and the 12 dp
            // gap.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // 파형 시각화
                VoiceWaveformDisplay(
                    progress = progress,
                    isPlaying = isPlaying.value,
                    color = contentColor,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(32.dp)
                )

                Spacer(modifier = Modifier.height(4.dp))

                // 시간 표시
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The position is cut to whole seconds, e.g. 4500 ms shows 0:04.
                    Text(
                        text = formatDuration(currentPosition.value / 1000),
                        style = MaterialTheme.typography.labelSmall,
                        color = contentColor.copy(alpha = 0.7f)
                    )

                    // Total length, e.g. 125000 ms shows 2:05.
                    Text(
                        text = formatDuration(duration / 1000),
                        style = MaterialTheme.typography.labelSmall,
                        color = contentColor.copy(alpha = 0.7f)
                    )
                }
            }
        }
    }
}

@Composable
private fun VoiceWaveformDisplay(
    progress: Float,
    isPlaying: Boolean,
    color: Color,
    modifier: Modifier = Modifier
) {
    // The phase cycles from 0 to 1 every 2 seconds for as long as the waveform is composed, even
    // when paused; the drawing uses it only while isPlaying is true.
    val infiniteTransition = rememberInfiniteTransition(label = "waveform")
    val animatedProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing)
        ),
        label = "animated_progress"
    )

    // animatedProgress is read inside the draw lambda, so each animation frame redraws the canvas.
    Canvas(modifier = modifier) {
        drawVoiceWaveform(
            drawScope = this,
            progress = progress,
            isPlaying = isPlaying,
            color = color,
            animatedProgress = animatedProgress
        )
    }
}

/**
 * Draws 30 bars whose heights come from generateWaveformData rather than from the audio, colouring
 * them by progress.
 */
private fun drawVoiceWaveform(
    drawScope: DrawScope,
    progress: Float,
    isPlaying: Boolean,
    color: Color,
    animatedProgress: Float
) {
    val width = drawScope.size.width
    val height = drawScope.size.height
    val centerY = height / 2f
    val barCount = 30
    // 30 bars, each taking 1.5 bar widths with its gap, fill the width; e.g. 180 px gives 4 px
    // bars, 2 px gaps and a 6 px step.
    val barWidth = width / (barCount * 1.5f)
    val barSpacing = barWidth * 0.5f

    // 더미 파형 데이터 생성
    val waveformData = generateWaveformData(barCount)

    waveformData.forEachIndexed { index, amplitude ->
        val x = index * (barWidth + barSpacing)
        // Amplitude is at least 0.2, so bars span 16% to 80% of the height, centred on centerY.
        val barHeight = amplitude * height * 0.8f

        // 진행률에 따른 색상 변화
        val barProgress = index.toFloat() / barCount
        // A bar counts as played when index/30 is at or below progress; e.g. at 0.5, bars 0 to 15
        // are solid and the rest faded, and bar 0 is solid even at 0.
        val barColor = if (barProgress <= progress) {
            color
        } else {
            color.copy(alpha = 0.3f)
        }

        // 재생 중일 때 애니메이션 효과
        val finalBarHeight = if (isPlaying && barProgress <= progress) {
            // Scales between 0.8 and 1.2 over one 2 s cycle of the phase.
            val animationEffect = sin(animatedProgress * 2f * Math.PI).toFloat() * 0.2f + 1f
            // Only played bars within 0.1 of progress pulse, about the last three of 30; older
            // played bars stay still.
            if (barProgress > progress - 0.1f) { // 최근 재생된 부분에만 애니메이션
                barHeight * animationEffect
            } else {
                barHeight
            }
        } else {
            barHeight
        }

        // The 2 dp floor matters only on short canvases, since at 32 dp a bar with amplitude 0.2
        // is already about 5 dp tall.
        drawScope.drawRect(
            color = barColor,
            topLeft = Offset(x, centerY - finalBarHeight / 2f),
            size = Size(barWidth, finalBarHeight.coerceAtLeast(with(drawScope) { 2.dp.toPx() }))
        )
    }
}

/**
 * The same count always yields the same list, e.g. index 0 gives 0.5; the clamp keeps values in
 * 0.2..1.0, whereas the raw sum could fall to -0.3 or rise to 1.3.
 */
private fun generateWaveformData(count: Int): List<Float> {
    // 사인파 두 개를 겹쳐 만든 가짜 진폭
    return (0 until count).map { i ->
        val x = i.toDouble()
        (sin(x * 0.5) * 0.5 + 0.5 + sin(x * 0.3) * 0.3).coerceIn(0.2, 1.0).toFloat()
    }
}

/**
 * Minutes are not capped at 59, so 3725 seconds prints 62:05.
 */
private fun formatDuration(seconds: Long): String {
    val mins = seconds / 60
    val secs = seconds % 60
    return String.format("%d:%02d", mins, secs)
}

/**
 * Stacks the player over a timestamp, aligned to the end for sent messages and to the start for
 * received ones.
 */
@Composable
fun VoiceMessageBubble(
    audioUrl: String,
    duration: Long,
    isFromCurrentUser: Boolean,
    timestamp: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = if (isFromCurrentUser) Alignment.End else Alignment.Start
    ) {
        VoiceMessagePlayer(
            audioUrl = audioUrl,
            duration = duration,
            isFromCurrentUser = isFromCurrentUser
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = timestamp,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            modifier = Modifier.padding(horizontal = 4.dp)
        )
    }
}

// 빠른 음성 녹음 버튼 (FAB 스타일)
@Composable
fun QuickVoiceRecordButton(
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    isRecording: Boolean,
    modifier: Modifier = Modifier
) {
    // When not recording, start and target are both 1, so the button stays still; while recording
    // it grows to 1.1 over one second and shrinks back over the next.
    val infiniteTransition = rememberInfiniteTransition(label = "record_button")
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (isRecording) 1.1f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // The handler is picked on each composition, so the same button starts or stops recording
    // depending on isRecording.
    FloatingActionButton(
        onClick = if (isRecording) onStopRecording else onStartRecording,
        modifier = modifier
            .size(56.dp)
            .graphicsLayer {
                // Scaling in the graphics layer changes only the drawing, so the pulse never moves
                // the surrounding layout.
                scaleX = scale
                scaleY = scale
            },
        containerColor = if (isRecording) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.primary
        }
    ) {
        Icon(
            imageVector = if (isRecording) Icons.Default.Stop else Icons.Default.Mic,
            contentDescription = if (isRecording) "녹음 중지" else "음성 녹음",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}
