/*
 * Provides a composable lambda that draws the forward-ten icon at a fixed small size.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The size modifier replaces Icon's default 24dp with 18dp, and the English description is
 * announced by screen readers.
 */
internal val ForwardIcon = @Composable { Icon(Icons.Filled.Forward10, contentDescription = "Forward 10s", modifier = Modifier.size(18.dp)) }
