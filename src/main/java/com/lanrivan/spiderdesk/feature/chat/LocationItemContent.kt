/*
 * Draws one lazy-list row for the location at the given index, forwarding taps to the selection
 * callback.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class LocationItemContent(
    private val items: List<LocationData>,
    private val onLocationSelected: (LocationData) -> Unit
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        val location = items[index]
        // Rows are always drawn unselected here.
        LocationItem(
            location = location,
            isSelected = false,
            onClick = { onLocationSelected(location) }
        )
    }
}
