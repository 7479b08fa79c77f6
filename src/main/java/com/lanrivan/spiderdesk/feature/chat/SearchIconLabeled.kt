/*
 * Provides a composable lambda that draws the same search icon as SearchIcon, with a label.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The description makes screen readers announce it, unlike the null-described SearchIcon.
 */
internal val SearchIconLabeled = @Composable { Icon(Icons.Filled.Search, contentDescription = "Search") }
