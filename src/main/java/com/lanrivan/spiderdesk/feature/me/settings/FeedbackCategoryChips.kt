/*
 * Renders one filter chip per category, in list order, and shares the chosen category through
 * state the caller owns. Clicking a chip stores that category. Clicking the chip that is already
 * selected stores it again, so no chip click clears the selection back to null, which is the state
 * where no chip is highlighted.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class FeedbackCategoryChips(
    private val categories: List<FeedbackCategory>,
    private val selectedCategory: MutableState<FeedbackCategory?>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        categories.forEach { category ->
            // Categories are matched by id rather than by instance
            val selected = selectedCategory.value?.id == category.id
            FilterChip(
                selected = selected,
                onClick = { selectedCategory.value = category },
                label = { Text(text = category.label) },
            )
        }
    }
}
