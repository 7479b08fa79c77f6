/*
 * Renders the larger "관리자" badge label in the small label style, colored to be read on a
 * secondary-container surface.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AdminBadgeText () {
// The padding of 8dp across and 4dp down matches OwnerBadgeText, and since no background is set
// here, the caller supplies the container.
Text(
                                text = "관리자",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            )
}
