/*
 * Shows a Material 3 icon button with a back arrow and runs the supplied callback when it is
 * tapped; the instance is drawn by calling it like a composable function.
 */
package com.lanrivan.spiderdesk.ui.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BroadcastNotificationBackButton(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack
        ) {
            // The auto-mirrored arrow flips its direction in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "back"
            )
        }
    }
}
