/*
 * Renders the larger "방장" badge label in the small label style, colored to be read on a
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
internal fun OwnerBadgeText () {
// The padding is 8dp across and 4dp down, larger than the 6dp by 2dp in OwnerBadgeSmallText, and
// no background is set here, so the caller draws the container.
Text(
                                text = "방장",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            )
}
