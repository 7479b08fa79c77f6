/*
 * Holds the calendar state: the shown month, the chosen dates, the availability mode and the
 * selectable date range.
 */
package com.lanrivan.spiderdesk.ui.calendar

import java.time.LocalDate
import java.time.YearMonth

/**
 * Defaults read the system clock at each construction, and the maximum selectable date defaults to
 * six months after today.
 */
data class ReservationCalendarUiState(
    val currentMonth: YearMonth = YearMonth.now(),
    val selectedDates: Set<LocalDate> = emptySet(),
    val availabilityMode: AvailabilityMode = AvailabilityMode.AVAILABLE,
    val minSelectableDate: LocalDate = LocalDate.now(),
    val maxSelectableDate: LocalDate = LocalDate.now().plusMonths(6),
    val isLoading: Boolean = false,
    val error: String? = null
)
