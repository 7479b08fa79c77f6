/*
 * Holds a composable lambda that renders the plain text Capture Video.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val CaptureVideoText: @Composable () -> Unit = { Text("Capture Video") }
