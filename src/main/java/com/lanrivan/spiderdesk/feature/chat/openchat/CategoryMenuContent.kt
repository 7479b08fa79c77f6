/*
 * Fills a dropdown menu column with one item per category. Picking an item writes that category's
 * id into shared state and closes the menu by clearing the shared visibility flag.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

@Composable
fun ColumnScope.CategoryMenuContent(
    categories: List<OpenChatCategory>,
    selectedCategoryId: androidx.compose.runtime.MutableState<String>,
    showCategoryDropdown: androidx.compose.runtime.MutableState<Boolean>
) {
    // An empty list yields an empty menu, and duplicate ids still produce separate items.
    categories.forEach { category ->
        DropdownMenuItem(
            text    = { CategoryItemLabel(category) },
            onClick = {
                selectedCategoryId.value    = category.id
                showCategoryDropdown.value  = false
            },
        )
    }
}
