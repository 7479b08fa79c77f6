/*
 * Draws a white back-arrow icon button that calls the supplied callback when tapped.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun PermissionSettingsBackButton(
    onBackClick: () -> Unit
) {
    IconButton(onClick = onBackClick) {
        // The auto-mirrored arrow flips direction in right-to-left layouts, and the content
        // description gives screen readers a label.
        Icon(
            Icons.AutoMirrored.Default.ArrowBack,
            contentDescription = "뒤로 가기",
            tint = Color.White
        )
    }
}
