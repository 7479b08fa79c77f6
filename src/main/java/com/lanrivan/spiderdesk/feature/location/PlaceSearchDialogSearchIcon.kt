/*
 * Draws the Material search icon with a Korean content description for accessibility services, and
 * takes no parameters.
 */
package com.lanrivan.spiderdesk.feature.location

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PlaceSearchDialogSearchIcon() {
    Icon(Icons.Default.Search, contentDescription = "검색")
}
