/*
 * Provides five composable icon lambdas for the unified audio player, with Korean content
 * descriptions. They are an audio-track badge, a remove icon in the error color, and rewind,
 * forward and stop icons tinted onSurfaceVariant. Unlike the item versions, the transport icons
 * set no size, so they render at Icon's default size.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Audiotrack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Forward10
import androidx.compose.material.icons.outlined.Replay10
import androidx.compose.material.icons.outlined.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Padding wraps the size, so the footprint is 10 + 20 + 10 = 40dp with the glyph drawn at 20dp in
 * the middle.
 */
internal val unifiedAudioPlayerLambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Audiotrack,
        contentDescription = "오디오",
        modifier = Modifier
            .padding(10.dp)
            .size(20.dp),
        tint = MaterialTheme.colorScheme.onTertiaryContainer,
    )
}

internal val unifiedAudioPlayerLambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "제거",
        tint = MaterialTheme.colorScheme.error,
    )
}

/**
 * The explicit onSurfaceVariant tint replaces the inherited content color that the item version's
 * rewind icon uses.
 */
internal val unifiedAudioPlayerLambda3: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Replay10,
        contentDescription = "15초 되감기",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

internal val unifiedAudioPlayerLambda4: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Forward10,
        contentDescription = "15초 빨리감기",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Stop has no counterpart among the item icons; it shares the transport icons' tint and default
 * size.
 */
internal val unifiedAudioPlayerLambda5: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Stop,
        contentDescription = "정지",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
