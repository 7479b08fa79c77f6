/*
 * Provides a composable lambda that draws a person icon in the on-surface-variant colour, with
 * room around it.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The 6dp padding surrounds Icon's default 24dp glyph, giving a 36dp footprint, and the Korean
 * description is announced by screen readers.
 */
internal val ProfileIcon = @Composable {
    Icon(
        imageVector = Icons.Default.Person,
        contentDescription = "프로필",
        modifier = Modifier.padding(6.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
