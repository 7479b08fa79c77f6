/*
 * Shows one category from a lazy list as a filter chip, found by its index. The chip is selected
 * when that category equals selectedCategory, and a tap passes the category to onPickCategory.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SearchTopBarCategoryChip(
	private val items: List<String>,
	private val selectedCategory: String,
	private val onPickCategory: (String) -> Unit,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// The index must lie within items, or the lookup throws IndexOutOfBoundsException before
		// the chip is drawn.
		val category = items[index]
		FilterChip(
			selected = selectedCategory == category,
			onClick = { onPickCategory(category) },
			label = { SearchTopBarChipLabel(category, selectedCategory) },
			modifier = Modifier.height(34.dp),
			colors = with(MaterialTheme.colorScheme) {
				// Unselected chips use the surface colour with the label at 80% alpha; selected
				// chips use the primary-container colour pair.
				FilterChipDefaults.filterChipColors(
					containerColor = surface,
					labelColor = onSurfaceVariant.copy(alpha = 0.8f),
					selectedContainerColor = primaryContainer,
					selectedLabelColor = onPrimaryContainer,
				)
			},
			border = null,
		)
	}
}
