/*
 * Provides a composable lambda that draws a close icon in the on-surface-variant colour.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Unlike the unlabeled icons nearby, it carries a Korean content description, so screen readers
 * announce it.
 */
internal val CloseIcon = @Composable {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "닫기",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
