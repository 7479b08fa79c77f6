/*
 * Defines four composable icon lambdas for an audio player item: an audio-track badge, a remove
 * icon tinted with the theme's error color, and rewind and forward icons fixed at 20dp. Each is a
 * top-level value, so every caller shares one lambda instance. The tints read MaterialTheme only
 * when the lambda runs, so they follow the theme in effect where the icon is placed.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Audiotrack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Forward10
import androidx.compose.material.icons.outlined.Replay10
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Same icon as the audio indicator, but in a 20dp box with 10dp padding. The padding is applied
 * around that size, not inside it.
 */
internal val audioPlayerItemLambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Audiotrack,
        contentDescription = "Audio",
        modifier = Modifier
            .padding(10.dp)
            .size(20.dp),
        tint = MaterialTheme.colorScheme.onTertiaryContainer,
    )
}

/**
 * No modifier is given, so this icon uses Icon's default size rather than the 20dp of its
 * neighbours.
 */
internal val audioPlayerItemLambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Remove",
        tint = MaterialTheme.colorScheme.error,
    )
}

/**
 * No tint is passed, so the icon falls back to the current content color.
 */
internal val audioPlayerItemLambda3: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Replay10,
        contentDescription = "Rewind 15s",
        modifier = Modifier.size(20.dp),
    )
}

internal val audioPlayerItemLambda4: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Forward10,
        contentDescription = "Forward 15s",
        modifier = Modifier.size(20.dp),
    )
}
