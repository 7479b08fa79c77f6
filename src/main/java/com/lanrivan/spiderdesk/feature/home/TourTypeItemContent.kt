/*
 * Draws the filter chip for the tour type at one index, lit when the shared state holds that type.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.lanrivan.spiderdesk.data.model.TourType

@Composable
internal fun LazyItemScope.TourTypeItemContent(
    items: Array<TourType>,
    index: Int,
    selectedTourType: MutableState<TourType?>
) {
    val tourType = items[index]
    val isSelected = selectedTourType.value == tourType
    FilterChip(
        selected = isSelected,
        onClick = remember(tourType) { SelectTourTypeAction(tourType, selectedTourType) },
        label = { TourTypeLabel(tourType) }
    )
}
