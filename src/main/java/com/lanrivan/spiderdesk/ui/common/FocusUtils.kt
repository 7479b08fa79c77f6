/*
 * Adds a Modifier that clears focus and hides the soft keyboard on a tap or a downward drag, with
 * a tap detector and a raw drag watcher chained on the same element.
 */
package com.lanrivan.spiderdesk.ui.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

/**
 * 点击或向下滑动时清除焦点并收起软键盘。
 */
fun Modifier.clearFocusOnTap(): Modifier = composed {
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val tapModifier = Modifier.pointerInput(Unit) {
        detectTapGestures(
            onTap = {
                focusManager.clearFocus(force = true)
                keyboard?.hide()
            },
        )
    }
    val swipeDownModifier = Modifier.pointerInput(Unit) {
        // Downward movement must exceed 12 pixels from the press point to count, so jitter during
        // a tap is ignored; pressing at y=100 and reaching y=113 gives 13 and fires.
        val slop = 12f
        awaitPointerEventScope {
            while (true) {
                var event = awaitPointerEvent()
                // Only the first pointer change is tracked, and events without a pressed pointer
                // are skipped.
                val down = event.changes.firstOrNull() ?: continue
                if (!down.pressed) continue
                val startY = down.position.y
                var fired = false
                while (true) {
                    event = awaitPointerEvent()
                    // Losing the tracked change ends this gesture, and the outer loop waits for a
                    // new press.
                    val change = event.changes.firstOrNull() ?: break
                    val deltaY = change.position.y - startY
                    // 每次按下只触发一次
                    if (!fired && deltaY > slop) {
                        fired = true
                        focusManager.clearFocus(force = true)
                        keyboard?.hide()
                    }
                    if (!change.pressed) break
                }
            }
        }
    }
    this
        .then(tapModifier)
        .then(swipeDownModifier)
}

/** 作用于空 [Modifier] 的 [clearFocusOnTap] */
fun clearFocusOnTap(): Modifier = Modifier.clearFocusOnTap()
