/*
 * Draws the chip that clears the tour-type filter, sharing one nullable state with the per-type
 * chips.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.data.model.TourType

@Composable
internal fun LazyItemScope.AllChipContent(
    selectedTourType: MutableState<TourType?>
) {
    // Null means no type is chosen, so this chip is lit exactly then.
    val isSelected = selectedTourType.value == null
    FilterChip(
        selected = isSelected,
        onClick = { selectedTourType.value = null },
        label = allTourLabel()
    )
}
