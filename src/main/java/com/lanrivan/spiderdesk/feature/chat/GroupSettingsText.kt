/*
 * Composable lambda that shows a fixed label, not taken from string resources.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val GroupSettingsText = @Composable { Text("Group Settings") }
