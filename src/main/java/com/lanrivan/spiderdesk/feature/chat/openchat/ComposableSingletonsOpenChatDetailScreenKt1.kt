/*
 * Provides one fixed back-arrow icon lambda, tinted dark gray, with "Back" as its accessibility
 * description; as a top-level val it is built once and reused.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val ComposableSingletonsOpenChatDetailScreenKt1: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.DarkGray)
}
