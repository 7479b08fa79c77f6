/*
 * Draws the chip for one category index. The chip shows as selected when the shared state equals
 * that category, and clicking it selects that category.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class CategoryChipItem(
    private val items: List<String>,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items; an index out of range throws.
        val category = items[index]
        FilterChip(
            selected = selectedCategory.value == category,
            onClick = CategoryChipClick(selectedCategory, category),
            label = { CategoryChipLabel(category)() }
        )
    }

}
