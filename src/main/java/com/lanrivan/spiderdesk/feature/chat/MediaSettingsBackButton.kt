/*
 * Renders a back-arrow icon button that passes each tap to the caller's onBackClick lambda and
 * does no navigation itself.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * 뒤로가기 버튼 composable
 */
@Composable
internal fun MediaSettingsBackButton(
    onBackClick: () -> Unit
) {
    // The auto-mirrored arrow flips in right-to-left layouts, and the content description gives
    // screen readers a label.
    IconButton(onClick = onBackClick) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "뒤로 가기",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
