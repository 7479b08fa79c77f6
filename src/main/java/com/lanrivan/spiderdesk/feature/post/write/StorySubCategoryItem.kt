/*
 * Shows one sub-category from the list as a Material 3 filter chip in a lazy list, highlights it
 * when it equals the current selection, and passes clicks to the callback given at construction.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

class StorySubCategoryItem(
    private val items: List<String>,
    private val selectedSubCategory: String?,
    private val onSubCategorySelect: (String) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or the list lookup throws
        // IndexOutOfBoundsException.
        val subCategory = items[index]
        // A null selection matches no chip, so none is shown as selected.
        val isSelected = selectedSubCategory == subCategory
        FilterChip(
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.secondary,
                selectedLabelColor = MaterialTheme.colorScheme.onSecondary
            ),
            shape = RoundedCornerShape(20.dp),
            selected = isSelected,
            onClick = remember(onSubCategorySelect, subCategory) { { onSubCategorySelect(subCategory) } },
            label = { Text(subCategory) }
        )
    }
}
