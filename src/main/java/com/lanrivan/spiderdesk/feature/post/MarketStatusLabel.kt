/*
 * Composable function object that draws a fixed status text as a small, bold, white label in the
 * theme's labelSmall style.
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class `MarketStatusLabel`(private val statusText: String) : @Composable (() -> Unit) {
  @Composable
  override fun invoke() {
                // The text is shown exactly as given, with no formatting or trimming, and gets
                // wider horizontal padding (6.dp) than the image count labels, which use 4.dp.
                Text(
                    text = statusText,
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
}
