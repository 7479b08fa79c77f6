/*
 * Provides a composable lambda that draws the filled block icon.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * It has no content description, so screen readers skip it.
 */
internal val BlockIcon = @Composable { Icon(Icons.Filled.Block, contentDescription = null) }
