/*
 * Renders one date from items, picked by index, as a filter chip in a lazy list. The chip shows as
 * selected when its string equals selectedDate, and a click passes that date string to
 * onDateSelected.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

class DateSelectorItemContent(
	private val items: List<String>,
	private val selectedDate: String,
	private val onDateSelected: (String) -> Unit
) {
	@Composable
	operator fun invoke(
		item: LazyItemScope,
		index: Int
	) {
		val date = items[index]
		// Plain string equality, so a date matches only if it is written exactly as selectedDate
		// is.
		val isSelected = date == selectedDate
		FilterChip(
			selected = isSelected,
			onClick = { onDateSelected(date) },
			label = { Text(date, fontSize = 12.sp) },
			colors = FilterChipDefaults.filterChipColors(
				selectedContainerColor = SpiderColors.primary.copy(alpha = 0.2f),
				selectedLabelColor = SpiderColors.primary,
				containerColor = SpiderColors.background,
				labelColor = SpiderColors.textSecondary
			)
		)
	}
}
