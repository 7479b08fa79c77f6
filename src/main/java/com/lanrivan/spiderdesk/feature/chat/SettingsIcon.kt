/*
 * Provides a composable lambda that draws the filled settings icon at Icon's default size.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The null content description means screen readers skip this icon.
 */
internal val SettingsIcon = @Composable { Icon(Icons.Filled.Settings, contentDescription = null) }
