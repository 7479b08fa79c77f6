/*
 * Supplies each grid cell's content from a list of nullable dates. Each date is checked against
 * today and the selected set, and the flags go to CalendarDateCell.
 */
package com.lanrivan.spiderdesk.ui.calendar

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import java.time.LocalDate

// Renders one calendar cell; a null date is an empty slot that ignores clicks.
class ItemContentLambda(
    private val items: List<LocalDate?>,
    private val today: LocalDate,
    private val availabilityMode: AvailabilityMode,
    private val selectedDates: Set<LocalDate>,
    private val onDateSelected: (LocalDate) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie in 0 until items.size, or this access throws.
        val date = items[index]
        // For a null date, every flag is false because == true rejects a null result; yesterday's
        // date gives the past flag true.
        CalendarDateCell(
            date,
            date?.let(selectedDates::contains) == true,
            date == today,
            date?.isBefore(today) == true,
            { date?.let(onDateSelected) },
            availabilityMode,
        )
    }
}
