/*
 * Renders the compact "관리자" badge label in the small label style, colored to be read on a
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
internal fun AdminBadgeSmallText () {
// This uses the same 6dp by 2dp padding as OwnerBadgeSmallText, against 8dp by 4dp in
// AdminBadgeText, and no background is drawn here.
Text(
                                    text = "관리자",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                )
}
