/*
 * Holds a reusable composable lambda that draws a small music-note icon tinted with the
 * on-tertiary-container colour.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Padding comes before size, so 8dp of space surrounds a 16dp glyph, giving a 32dp footprint; the
 * null description keeps screen readers silent.
 */
internal val AudioIcon = @Composable {
    Icon(
        imageVector = Icons.Default.Audiotrack,
        contentDescription = null,
        modifier = Modifier
            .padding(8.dp)
            .size(16.dp),
        tint = MaterialTheme.colorScheme.onTertiaryContainer,
    )
}
