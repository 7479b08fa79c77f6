/*
 * Click callback that selects its category by writing it into the shared selection state.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.runtime.MutableState

internal class CategoryChipClick(
    private val selectedCategory: MutableState<String>,
    private val category: String,
) : Function0<Unit> {
    override fun invoke() {
        selectedCategory.value = category
    }
}
