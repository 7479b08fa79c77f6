/*
 * Lazy-list item that shows the categories as a horizontally scrolling row of filter chips,
 * followed by a 16dp spacer. The category list and the selected category are both shared states,
 * which the chips read and write.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CategoryRowItem(
    private val categories: MutableState<List<String>>,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One snapshot of the list feeds the count, the content types and the chips, so their
            // indices agree.
            val items = categories.value
            // With no key, chips are identified by position, and every content type is null.
            items(
                count = items.size,
                key = null,
                contentType = CategoryContentTypeSelector(CategoryNullKey, items),
                itemContent = { CategoryChipItem(items, selectedCategory)(this, it) },
            )
        }
        Spacer(Modifier.height(16.dp))
    }
}
