/*
 * Provides a composable lambda that draws the filled search icon without an accessibility label.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Use SearchIconLabeled when screen readers must announce the icon.
 */
internal val SearchIcon = @Composable { Icon(Icons.Filled.Search, contentDescription = null) }
