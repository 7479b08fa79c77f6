/*
 * Draws a white fullscreen icon whose glyph follows the orientation flag, showing exit in
 * landscape and enter otherwise.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 가로 방향 여부에 따라 전체화면 진입/해제 아이콘을 표시한다.
 */
@Composable
internal fun FullscreenToggleIcon(isLandscape: Boolean) {
    // The icon has no click handler, so the actual toggle must sit on an enclosing clickable
    // element.
    Icon(
        imageVector = if (isLandscape) Icons.Default.FullscreenExit else Icons.Default.Fullscreen,
        contentDescription = "Toggle Fullscreen",
        tint = Color.White,
    )
}
