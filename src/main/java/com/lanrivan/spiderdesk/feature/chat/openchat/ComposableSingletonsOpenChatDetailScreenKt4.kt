/*
 * Holds one fixed lambda that draws a gray forum icon with 32 dp padding on every side.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * With a null contentDescription, accessibility services treat the icon as decorative and skip it.
 */
internal val ComposableSingletonsOpenChatDetailScreenKt4: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Forum, contentDescription = null, modifier = Modifier.padding(32.dp), tint = Color.Gray)
}
