/*
 * Shows in-app notifications from InAppNotifier.events one at a time, as a banner that slides in
 * from the top, and holds later arrivals in a first-in, first-out queue. The collector, the
 * auto-dismiss timer and the drag handlers share the remembered current item, queue, drag offset
 * and pause flag. Every dismissal goes through dismissCurrent, which resets the drag and the pause
 * and then promotes the next queued item. A timer closes each banner after autoDismissMillis
 * unless a drag is under way, and a long enough upward drag closes it early.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.core.InAppNotifier
import com.lanrivan.spiderdesk.core.NotificationItem
import kotlinx.coroutines.delay

@Composable
fun NotificationBannerHost(
    modifier: Modifier = Modifier,
    autoDismissMillis: Long = 4000L,
    onClickBanner: (NotificationItem) -> Unit,
    isActionable: (NotificationItem) -> Boolean = { false }
) {
    val current = remember { mutableStateOf<NotificationItem?>(null) }
    // A plain ArrayDeque rather than snapshot state, so adding to it never triggers recomposition.
    // It is only read when dismissCurrent promotes the next item.
    val queue = remember { ArrayDeque<NotificationItem>() }
    // Vertical offset in pixels, held at zero or below so the banner can only move upward.
    val dragProgress = remember { mutableStateOf(0f) }
    val autoDismissPaused = remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // For example, at density 2.5 the threshold is 40 × 2.5 = 100 px.
    val dismissDistancePx = with(density) { 40.dp.toPx() }

    // Keyed on Unit, so collection runs once for the host's lifetime. A new item is shown at once
    // only when nothing is on screen.
    LaunchedEffect(Unit) {
        InAppNotifier.events.collect { data ->
            if (current.value == null) {
                current.value = data
            } else {
                queue.addLast(data)
            }
        }
    }

    fun dismissCurrent() {
        dragProgress.value = 0f
        autoDismissPaused.value = false
        if (queue.isEmpty()) current.value = null else current.value = queue.removeFirst()
    }

    val notification = current.value
    // A one-slot array rather than state, so writing it during composition causes no extra
    // recomposition. It keeps the last item so the exit animation still has something to draw.
    val lastShown = remember { arrayOfNulls<NotificationItem>(1) }
    if (notification != null) lastShown[0] = notification
    // Restarts for each new item id or pause change. Starting a drag cancels the pending delay,
    // and releasing without dismissing restarts the full timeout.
    LaunchedEffect(notification?.id, autoDismissPaused.value) {
        if (current.value == null || autoDismissPaused.value) return@LaunchedEffect
        delay(autoDismissMillis)
        if (!autoDismissPaused.value) {
            dismissCurrent()
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        AnimatedVisibility(
            visible = current.value != null,
            enter = slideInVertically(initialOffsetY = { -80 }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { -80 }) + fadeOut()
        ) {
            // During the exit animation current is already null, so the leaving content draws
            // the last shown item.
            val item = current.value ?: lastShown[0] ?: return@AnimatedVisibility
            val onOpen: () -> Unit = {
                if (isActionable(item)) {
                    // runCatching swallows any exception from the callback, so the banner is still
                    // dismissed.
                    runCatching { onClickBanner(item) }
                }
                dismissCurrent()
            }
            NotificationBanner(
                item = item,
                onDismiss = {
                    dismissCurrent()
                },
                onOpen = onOpen,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(top = 8.dp)
                    .graphicsLayer {
                        translationY = dragProgress.value
                    }
                    .pointerInput(item.id) {
                        detectVerticalDragGestures(
                            onDragStart = { autoDismissPaused.value = true },
                            onVerticalDrag = { change, drag ->
                                change.consume()
                                val next = (dragProgress.value + drag)
                                if (next <= 0f) dragProgress.value = next else dragProgress.value = 0f
                            },
                            onDragEnd = {
                                if (-dragProgress.value > dismissDistancePx) {
                                    dismissCurrent()
                                } else {
                                    dragProgress.value = 0f
                                    autoDismissPaused.value = false
                                }
                            },
                            onDragCancel = {
                                dragProgress.value = 0f
                                autoDismissPaused.value = false
                            }
                        )
                    }
            )
        }
    }
}
