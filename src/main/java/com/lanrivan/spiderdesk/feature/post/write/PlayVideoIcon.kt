/*
 * Draws an outlined play circle icon labelled Play video, visible across the module, with default
 * icon tint.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Padding comes before size, so the 8dp sits outside the 32dp icon and the whole footprint is 8 +
 * 32 + 8 = 48dp on each axis.
 */
internal val PlayVideoIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.PlayCircle,
        contentDescription = "Play video",
        modifier = Modifier.padding(8.dp).size(32.dp)
    )
}
