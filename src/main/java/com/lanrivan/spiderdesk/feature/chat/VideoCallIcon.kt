/*
 * Provides a composable lambda that draws the videocam icon at Icon's default size and tint.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Its Korean content description is what screen readers announce.
 */
internal val VideoCallIcon = @Composable { Icon(Icons.Filled.Videocam, contentDescription = "영상 통화") }
