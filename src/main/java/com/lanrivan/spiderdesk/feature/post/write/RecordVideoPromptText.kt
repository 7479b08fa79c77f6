/*
 * Holds a composable lambda rendering the question Record a new video?
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val RecordVideoPromptText: @Composable () -> Unit = { Text("Record a new video?") }
