/*
 * Turns a tap into a seek by scaling its horizontal share of the element's width onto the
 * duration.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 탭으로 seek을 수행한다. 너비 대비 탭 비율을 duration에 비례 적용.
 */
internal suspend fun PointerInputScope.detectSeekTaps(
    duration: Long,
    onSeek: (Long) -> Unit,
) {
    // Example: a tap at x=300 on a width of 1200 with a duration of 60000 gives 0.25 and seeks to
    // 15000.
    detectTapGestures(
        onTap = { offset ->
            val newFraction = (offset.x / size.width).coerceIn(0f, 1f)
            val newPosition = (duration * newFraction).toLong()
            onSeek(newPosition)
        },
    )
}
