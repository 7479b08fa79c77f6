/*
 * Renders the compact "방장" badge label in the small label style, colored to be read on a
 * primary-container surface.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun OwnerBadgeSmallText () {
// The padding here is 6dp across and 2dp down, smaller than the 8dp by 4dp in OwnerBadgeText, and
// the calling code must draw any background.
Text(
                                    text = "방장",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                )
}
