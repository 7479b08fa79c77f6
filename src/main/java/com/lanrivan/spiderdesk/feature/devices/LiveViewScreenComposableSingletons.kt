/*
 * Holds the two fixed live view icons, Keyframe and Close, as argument-free composable lambdas in
 * static fields, reused as they are wherever referenced.
 */
package com.lanrivan.spiderdesk.feature.devices

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
object LiveViewScreenComposableSingletons {
  @JvmField
  val `lambda-1`: @Composable() () -> Unit = @Composable {
    // Fixed white tint ignores SpiderColors, so it stays the same under any theme. This Refresh
    // glyph is announced as Keyframe.
    Icon(
      Icons.Default.Refresh,
      "Keyframe",
      Modifier.size(20.dp),
      tint = Color.White,
    )
  }

  @JvmField
  val `lambda-2`: @Composable() () -> Unit = @Composable {
    Icon(
      Icons.Default.Close,
      "Close",
      Modifier.size(20.dp),
      tint = Color.White,
    )
  }
}
