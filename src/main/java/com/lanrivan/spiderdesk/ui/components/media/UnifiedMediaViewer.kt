package com.lanrivan.spiderdesk.ui.components.media

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage
import kotlinx.coroutines.delay

/** Full-screen pager over [mediaItems]: "i / n", tap toggles the chrome, drag up/down closes. */
@Composable
fun UnifiedMediaViewer(
    mediaItems: List<MediaEntry>,
    initialIndex: Int = 0,
    onDismiss: () -> Unit
) {
    if (mediaItems.isEmpty()) return
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        val pagerState = rememberPagerState(initialPage = initialIndex.coerceIn(0, mediaItems.lastIndex)) { mediaItems.size }
        val chromeVisible = remember { mutableStateOf(true) }
        val dragOffsetY = remember { mutableFloatStateOf(0f) }
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .graphicsLayer { translationY = dragOffsetY.floatValue }
        ) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                MediaPagerPage(page, mediaItems, pagerState, onDismiss, chromeVisible, dragOffsetY, 300f)
            }
            if (chromeVisible.value) {
                Row(
                    Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onDismiss, content = unifiedMediaViewerLambda1)
                    if (mediaItems.size > 1) PageCounter(pagerState, mediaItems)
                }
            }
        }
    }
}

/** The viewer MainActivityContent shows whenever [MediaViewerManager.show] was called. */
@Composable
fun GlobalMediaViewer() {
    val state by MediaViewerManager.state.collectAsState()
    if (state.isVisible) {
        UnifiedMediaViewer(
            mediaItems = state.mediaItems,
            initialIndex = state.startIndex,
            onDismiss = { MediaViewerManager.dismiss() }
        )
    }
}

@Composable
internal fun ImagePage(
    url: String,
    onTap: () -> Unit,
    onDismissDrag: (Float) -> Unit,
    onDismissEnd: () -> Unit,
    isActivePage: Boolean
) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    LaunchedEffect(isActivePage) {
        if (!isActivePage) { scale.floatValue = 1f; offset.value = Offset.Zero }
    }
    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(url) { detectTapGestures(onTap = { onTap() }) }
            .pointerInput(url) { detectImagePageGestures(scale, offset, onDismissDrag, onDismissEnd) },
        contentAlignment = Alignment.Center
    ) {
        SignedAsyncImage(
            url = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize().graphicsLayer {
                scaleX = scale.floatValue; scaleY = scale.floatValue
                translationX = offset.value.x; translationY = offset.value.y
            },
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
internal fun VideoPage(
    url: String,
    onTap: () -> Unit,
    onDismissDrag: (Float) -> Unit,
    onDismissEnd: () -> Unit
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            prepare()
            playWhenReady = true
        }
    }
    var isPlaying by remember { mutableStateOf(true) }
    var isMuted by remember { mutableStateOf(false) }
    DisposableEffect(player) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) { player.pause(); isPlaying = false }
        }
        owner.lifecycle.addObserver(observer)
        RemoveObserverAndReleasePlayer(owner, observer, player)
    }
    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(url) { detectTapGestures(onTap = { onTap() }) }
            .pointerInput(url) { awaitEachGesture { awaitFirstDown(requireUnconsumed = false); trackDismissDrag(onDismissDrag, onDismissEnd) } },
        contentAlignment = Alignment.Center
    ) {
        AndroidView(
            factory = { PlayerView(it).apply { this.player = player; useController = false } },
            modifier = Modifier.fillMaxSize()
        )
        IconButton(onClick = {
            if (player.playWhenReady) player.pause() else {
                if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                player.play()
            }
            isPlaying = player.playWhenReady
        }) { VideoPlayPauseIcon(isPlaying) }
        IconButton(
            onClick = { isMuted = !isMuted; player.volume = if (isMuted) 0f else 1f },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
        ) { VideoMuteIcon(isMuted) }
    }
}

/** An audio attachment row: play/pause, 15 s back/forward and a seek bar. */
@Composable
fun AudioPlayerItem(url: String, isDetail: Boolean) {
    val context = LocalContext.current
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            prepare()
        }
    }
    var isPlaying by remember { mutableStateOf(false) }
    var position by remember { mutableLongStateOf(0L) }
    var duration by remember { mutableLongStateOf(0L) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) { isPlaying = playing }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener); player.release() }
    }
    LaunchedEffect(player, isPlaying) {
        while (true) {
            position = player.currentPosition.coerceAtLeast(0L)
            duration = player.duration.takeIf { it > 0 } ?: 0L
            if (!isPlaying) break
            delay(500)
        }
    }
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.tertiaryContainer,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
    ) {
        Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.padding(end = 4.dp), content = { audioPlayerItemLambda1() })
            if (isDetail) {
                IconButton(onClick = { player.seekTo((player.currentPosition - 15_000).coerceAtLeast(0)) }, content = audioPlayerItemLambda3)
            }
            IconButton(onClick = {
                if (player.isPlaying) player.pause() else {
                    if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                    player.play()
                }
            }) {
                Icon(if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = if (isPlaying) "Pause" else "Play")
            }
            if (isDetail) {
                IconButton(onClick = { player.seekTo(player.currentPosition + 15_000) }, content = audioPlayerItemLambda4)
            }
            Slider(
                value = if (duration > 0) position.toFloat() / duration else 0f,
                onValueChange = { f -> if (duration > 0) { position = (duration * f).toLong(); player.seekTo(position) } },
                modifier = Modifier.weight(1f)
            )
            Text(formatTime(position), style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(start = 4.dp))
        }
    }
}

private fun formatTime(ms: Long): String {
    val s = ms / 1000
    return "%d:%02d".format(s / 60, s % 60)
}
