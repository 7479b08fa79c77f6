/*
 * Composable function object that draws a small white label counting the images after the first
 * one, using a count fixed at construction.
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class `MarketImageCountLabel`(private val imageCount: Int) : @Composable (() -> Unit) {
  @Composable
  override fun invoke() {
                // Shows the count minus one, so an imageCount of 4 renders "+3" and a count of 1
                // renders "+0".
                Text(
                    text = "+${imageCount - 1}",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                )
            }
}
