/*
 * Loops on pointer events until its coroutine is cancelled, reporting vertical moves of a single
 * pointer as dismiss drag and signalling the end on lift.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.abs

/**
 * Pointer shell — collects vertical drag deltas and pointer-up for the swipe-to-dismiss
 * gesture.
 */
internal suspend fun AwaitPointerEventScope.trackDismissDrag(
    onDismissDrag: (Float) -> Unit,
    onDismissEnd: () -> Unit,
) {
    while (true) {
        val event = awaitPointerEvent()
        // Events with zero or several changes are skipped, so multi-touch never drives the
        // dismiss.
        val anyChange = event.changes.singleOrNull() ?: continue
        val isDrag = anyChange.pressed && anyChange.previousPressed
        if (isDrag) {
            val drag = anyChange.positionChange()
            // Example: a move of (3, -12) reports -12 and is consumed, while (10, 4) is left for
            // other handlers.
            val isVertical = abs(drag.y) > abs(drag.x)
            if (isVertical) {
                onDismissDrag(drag.y)
                anyChange.consume()
            }
        }
        // Fires on release even when no vertical drag was reported.
        if (!anyChange.pressed && anyChange.previousPressed) onDismissEnd()
    }
}
