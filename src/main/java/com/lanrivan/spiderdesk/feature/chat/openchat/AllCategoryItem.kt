/*
 * Draws the chip that clears the category filter; it shows as selected only while no category is
 * chosen, and a click reports null.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AllCategoryItem(
    private val selectedCategory: String?,
    private val onCategorySelect: (String?) -> Unit
) {
    @Composable
    operator fun invoke(it: LazyItemScope) {
        CategoryChip(
            text = "All",
            isSelected = selectedCategory == null,
            onClick = { onCategorySelect(null) }
        )
    }
}
