/*
 * Draws one category chip for each list index, marking it selected when its id equals the chosen
 * category and reporting that id on click.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

class CategoryItemContent(
    private val items: List<OpenChatCategory>,
    private val selectedCategory: String?,
    private val onCategorySelect: (String?) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        idx: Int
    ) {
        // Throws if idx is outside items, so the list must take its item count from this same
        // items list.
        val category = items[idx]
        val name = category.name
        val isSelected = selectedCategory == category.id
        CategoryChip(
            text = name,
            isSelected = isSelected,
            onClick = { onCategorySelect(category.id) }
        )
    }
}
