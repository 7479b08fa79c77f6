/*
 * Holds the audio-track indicator icon as one top-level composable lambda, tinted with the theme's
 * onTertiaryContainer color so it matches a tertiary container.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Audiotrack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Size comes before padding here, so 18dp is the icon's whole footprint and the 7dp padding is
 * taken from inside that box.
 */
internal val audioIndicatorLambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Audiotrack,
        contentDescription = "Audio",
        modifier = Modifier
            .size(18.dp)
            .padding(7.dp),
        tint = MaterialTheme.colorScheme.onTertiaryContainer,
    )
}
