/*
 * Holds one fixed lambda that draws the vertical three-dot menu icon in dark gray, labelled "More"
 * for accessibility services.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val ComposableSingletonsOpenChatDetailScreenKt3: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.MoreVert, contentDescription = "More", tint = Color.DarkGray)
}
