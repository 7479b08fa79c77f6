/*
 * Renders one category as a filter chip in a lazy list. The chip shows as selected when its id
 * equals the shared selectedCategoryId state. Its click handler is remembered per category, so the
 * same handler object is kept across recompositions until the category changes.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

internal class CategoryChipItem(
    private val items: List<OpenChatCategory>,
    private val selectedCategoryId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the list lookup throws.
        val category = items[index]
        val isSelected = selectedCategoryId.value == category.id
        FilterChip(
            selected = isSelected,
            onClick = remember(category) { CategoryClickAction(category, selectedCategoryId) },
            label = { CategoryChipLabel(category) },
        )
    }
}
