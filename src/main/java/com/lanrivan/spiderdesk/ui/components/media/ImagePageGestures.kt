package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange

/**
 * Detects drag-to-dismiss and pinch-to-zoom / pan.
 * With a single pointer at scale == 1f, mostly vertical movement is forwarded to
 * [onDismissDrag] and the change is consumed.
 * Otherwise the scale is clamped to 1f..3f and the offset is kept within the scaled bounds.
 * Once all pointers are released, calls [onDismissEnd] if the scale is still 1f.
 */
internal suspend fun PointerInputScope.detectImagePageGestures(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    onDismissDrag: (dragAmount: Float) -> Unit,
    onDismissEnd: () -> Unit,
) {
    awaitEachGesture {
        awaitFirstDown()
        do {
            val event = awaitPointerEvent()
            val pointerCount = event.changes.size
            val zoom = event.calculateZoom()
            val pan = event.calculatePan()

            // Dismiss drags are only taken with one pointer at scale 1f. A second finger or any
            // zoom sends the gesture to the zoom/pan branch.
            if (pointerCount == 1 && scale.floatValue == 1f) {
                // Single-finger drag — only forward motion that is more vertical than horizontal
                val change = event.changes.first()
                if (change.pressed) {
                    val deltaX = change.positionChange().x
                    val deltaY = change.positionChange().y
                    // A strictly vertical-dominant move is needed, so equal deltas are ignored.
                    // Horizontal-dominant changes stay unconsumed, leaving them to other gesture
                    // handlers such as the pager.
                    if (kotlin.math.abs(deltaY) > kotlin.math.abs(deltaX)) {
                        onDismissDrag(deltaY)
                        change.consume()
                    }
                }
            } else if (zoom != 1f || pan != Offset.Zero) {
                // Pinch-to-zoom / pan when zoomed
                scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 3f)
                // The allowed pan is half the extra scaled size on each axis. For example, width
                // 1000 at scale 2 gives maxX 500. At scale 1f both limits are 0, so the offset
                // snaps back to the centre.
                val maxX = size.width * (scale.floatValue - 1f) / 2f
                val maxY = size.height * (scale.floatValue - 1f) / 2f
                val newOffset = offset.value + pan
                offset.value = Offset(
                    newOffset.x.coerceIn(-maxX, maxX),
                    newOffset.y.coerceIn(-maxY, maxY)
                )
                // Consuming every pressed change keeps parent handlers from also acting on the
                // pinch or pan.
                event.changes.forEach { if (it.pressed) it.consume() }
            }
        } while (event.changes.any { it.pressed })
        // All pointers released — delegate end-of-drag logic to the caller
        if (scale.floatValue == 1f) onDismissEnd()
    }
}
