/*
 * Draws the Material clear icon with a Korean content description for accessibility services, and
 * takes no parameters.
 */
package com.lanrivan.spiderdesk.feature.location

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PlaceSearchDialogClearIcon() {
    Icon(Icons.Default.Clear, contentDescription = "지우기")
}
