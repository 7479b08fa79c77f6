/*
 * Wraps a back callback in a composable that draws an auto-mirrored arrow icon button and runs the
 * callback on every click.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonLambda(
  private val onBack: () -> Unit,
) {
  @Composable
  operator fun invoke() {
    IconButton(
      onClick = onBack,
      content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
    )
  }
}
