/*
 * Holds a dark gray back-arrow icon composable. The auto-mirrored arrow flips direction in
 * right-to-left layouts.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val `profileBackIcon`: @Composable () -> Unit = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.DarkGray) }
