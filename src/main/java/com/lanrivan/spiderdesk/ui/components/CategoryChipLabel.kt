/*
 * Composable label for a category chip that shows the category string as plain text.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CategoryChipLabel(
    private val category: String,
) {
    @Composable
    operator fun invoke() {
        Text(category)
    }
}
