/*
 * Shows a post video as a short preview. The source URL is first converted to a CDN URL and signed
 * when it qualifies, and a spinner shows until a playable URL exists. That URL then plays in an
 * ExoPlayer hosted by a PlayerView. A timer tied to play pauses and releases the player once the
 * preview window ends, then sets hasPlayed, which swaps the video for a thumbnail with a play
 * icon. Play, mute and the host lifecycle each drive the same player through separate effects, and
 * disposal removes the lifecycle observer and releases the player.
 */
package com.lanrivan.spiderdesk.feature.post.media

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.lanrivan.spiderdesk.di.ApplicationEntryPoint
import com.lanrivan.spiderdesk.media.SignedUrlService
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.delay

/**
 * 게시물 미디어의 짧은 비디오 프리뷰.
 *
 * [play]가 true인 상태로 [previewDurationMs]가 지나면 pause + release 후
 * [thumbnailUrl] + 재생 아이콘으로 스왑한다.
 * [play=false]로 전환되면 즉시 멈춘다.
 *
 * CompositionLocal 주의:
 * - `LocalLifecycleOwner`로 pause/resume/release를 lifecycle-bound하게 처리.
 *
 * Signed URL 처리:
 * - [url]을 CDN URL로 변환한 뒤 [SignedUrlService.isCdnUrl]로 CDN URL인지 판단하고
 *   서명 URL을 생성한다. 서명에 실패하면 변환된 URL을 그대로 사용한다.
 */
@Composable
fun VideoPreview(
    url: String,
    play: Boolean,
    muted: Boolean,
    modifier: Modifier = Modifier,
    thumbnailUrl: String? = null,
    previewDurationMs: Long = 5000L,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember has no keys, so each entry-point lookup runs once for this composition instance and
    // is not repeated when context changes.
    val cdnManager = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext, ApplicationEntryPoint::class.java
        ).cdnManager()
    }
    val signedUrlService = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext, ApplicationEntryPoint::class.java
        ).signedUrlService()
    }
    // Both states are keyed on url, so a new url resets to the spinner (null) and clears
    // hasPlayed, which restarts the preview cycle.
    val signedUrl = remember(url) { mutableStateOf<String?>(null) }
    val hasPlayed = remember(url) { mutableStateOf(false) }

    // Non-CDN URLs are used unchanged. CDN URLs are signed, and a failed Result (getOrNull gives
    // null) falls back to the unsigned CDN URL. The effect relaunches whenever url changes.
    LaunchedEffect(url) {
        val cdnUrl = cdnManager.convertToCdnUrl(url)
        if (!signedUrlService.isCdnUrl(cdnUrl)) {
            signedUrl.value = cdnUrl
            return@LaunchedEffect
        }
        signedUrl.value = signedUrlService.getSignedUrl(cdnUrl).getOrNull()
            ?: cdnUrl
    }

    // Once hasPlayed is true, the player branch leaves composition, which runs its
    // DisposableEffect onDispose.
    if (hasPlayed.value) {
        Box(
            modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.TopStart,
        ) {
            // Without a thumbnail, only the surface background and the centered icon remain.
            if (thumbnailUrl != null) {
                SignedAsyncImage(
                    url = thumbnailUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(28.dp),
            )
        }
    } else {
        val currentUrl = signedUrl.value
        if (currentUrl != null) {
            // Keyed on currentUrl, so each new signed URL builds a fresh player. Here muted and
            // play are only read at construction, and later changes reach the player through the
            // effects below.
            val player = remember(currentUrl) {
                ExoPlayer.Builder(context).build().apply {
                    setMediaItem(MediaItem.fromUri(currentUrl))
                    repeatMode = Player.REPEAT_MODE_OFF
                    prepare()
                    volume = if (muted) 0f else 1f
                    playWhenReady = play
                }
            }

            // play 트리거 후 previewDurationMs가 지나면 pause + hasPlayed=true.
            LaunchedEffect(play, currentUrl) {
                // Keyed on play, so turning play off cancels the pending delay. With the default
                // 5000 ms, play going true and then false after 3000 ms does nothing, and the next
                // true waits a full 5000 ms again.
                if (play) {
                    delay(previewDurationMs)
                    player.pause()
                    // 플레이어를 해제하고 hasPlayed로 썸네일 화면으로 전환
                    player.release()
                    hasPlayed.value = true
                }
            }

            // Also runs on first composition, setting the same value the builder already applied.
            LaunchedEffect(play) {
                player.playWhenReady = play
            }

            LaunchedEffect(muted) {
                player.volume = if (muted) 0f else 1f
            }

            // The observer is created once per lifecycleOwner and player pair, so it reads play
            // through this holder to see the current value rather than the one captured at
            // creation.
            val latestPlay = rememberUpdatedState(play)

            // lifecycle observer — pause/resume/release 자동 위임
            DisposableEffect(lifecycleOwner, player) {
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> {
                            // The hasPlayed check keeps a resume from restarting a preview that
                            // has already finished.
                            if (latestPlay.value && !hasPlayed.value) {
                                player.playWhenReady = true
                            }
                        }
                        // Both pause and stop halt playback, and only ON_RESUME turns it back on.
                        Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {
                            player.playWhenReady = false
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                            player.release()
                        }
                        else -> Unit
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                // Runs when lifecycleOwner or player changes or when this branch leaves
                // composition, for example after the timer sets hasPlayed.
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                    player.release()
                }
            }

            AndroidView(
                modifier = modifier,
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // Hides playback controls, so the preview cannot be scrubbed or paused by
                        // touch.
                        useController = false
                        // ZOOM fills the bounds by cropping the video instead of letterboxing it.
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        this.player = player
                    }
                },
            )
        } else {
            // signed URL 로딩 placeholder
            Box(
                modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                // The spinner takes 30% of the placeholder's size in each dimension.
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(0.3f),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                )
            }
        }
    }
}
