/*
 * Provides a composable lambda that draws the call icon at Icon's default size and tint.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Its Korean content description is what screen readers announce.
 */
internal val VoiceCallIcon = @Composable { Icon(Icons.Filled.Call, contentDescription = "음성 통화") }
