/*
 * Holds the state of a month-by-month reservation calendar and lets the screen change it. All
 * state lives in one MutableStateFlow, and every method builds a new value with copy, so observers
 * of uiState see each change as a whole state. Month paging and single-date toggling stay within
 * the state's min and max selectable dates. The bulk selectors replace the whole selection rather
 * than adding to it. loadExistingDates fills the selection from ISO strings, and
 * getSelectedDatesAsStrings turns it back into sorted ISO strings.
 */
package com.lanrivan.spiderdesk.ui.calendar

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.YearMonth
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class ReservationCalendarViewModel @Inject constructor() : ViewModel() {
    
    /**
     * Only this class writes the state; callers read the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(ReservationCalendarUiState())
    val uiState: StateFlow<ReservationCalendarUiState> = _uiState.asStateFlow()
    
    fun previousMonth() {
        val current = _uiState.value.currentMonth
        // Paging back stops at the month of minSelectableDate. For example, with a minimum of
        // 2024-03-15, currentMonth can go back to 2024-03 but no further.
        if (current.isAfter(_uiState.value.minSelectableDate.run { 
            java.time.YearMonth.from(this) 
        })) {
            _uiState.value = _uiState.value.copy(
                currentMonth = current.minusMonths(1)
            )
        }
    }
    
    fun nextMonth() {
        val current = _uiState.value.currentMonth
        // This is the mirror of previousMonth: paging forward stops at the month that holds
        // maxSelectableDate.
        if (current.isBefore(_uiState.value.maxSelectableDate.run { 
            java.time.YearMonth.from(this) 
        })) {
            _uiState.value = _uiState.value.copy(
                currentMonth = current.plusMonths(1)
            )
        }
    }
    
    fun toggleDate(date: LocalDate) {
        val minDate = _uiState.value.minSelectableDate
        val maxDate = _uiState.value.maxSelectableDate
        
        // Check if date is within selectable range
        if (date.isBefore(minDate) || date.isAfter(maxDate)) {
            // A date outside the range leaves the state untouched.
            return
        }
        
        val currentSelected = _uiState.value.selectedDates
        // Each call flips one date, so calling it twice with the same date restores the earlier
        // selection.
        val newSelected = if (currentSelected.contains(date)) {
            currentSelected - date
        } else {
            currentSelected + date
        }
        
        _uiState.value = _uiState.value.copy(selectedDates = newSelected)
    }
    
    fun setAvailabilityMode(mode: AvailabilityMode) {
        _uiState.value = _uiState.value.copy(availabilityMode = mode)
    }
    
    fun clearSelection() {
        _uiState.value = _uiState.value.copy(selectedDates = emptySet())
    }
    
    fun selectDateRange(startDate: LocalDate, endDate: LocalDate) {
        // The seed date is always emitted. Days after it are added until endDate is passed, so an
        // endDate before startDate gives just {startDate}. The result is not clipped to the min
        // and max selectable dates.
        val dates = generateSequence(startDate) { date ->
            date.plusDays(1).takeIf { !it.isAfter(endDate) }
        }.toSet()
        
        _uiState.value = _uiState.value.copy(selectedDates = dates)
    }
    
    fun selectWeekdays() {
        val currentMonth = _uiState.value.currentMonth
        val firstDay = currentMonth.atDay(1)
        val lastDay = currentMonth.atEndOfMonth()
        
        val weekdays = generateSequence(firstDay) { date ->
            date.plusDays(1).takeIf { !it.isAfter(lastDay) }
        }.filter { date ->
            val dayOfWeek = date.dayOfWeek.value
            // DayOfWeek values follow ISO, where 1 to 5 are Monday to Friday. Only days of the
            // visible month that are inside the selectable range are kept.
            dayOfWeek in 1..5 && !date.isBefore(_uiState.value.minSelectableDate) &&
                !date.isAfter(_uiState.value.maxSelectableDate)
        }.toSet()
        
        _uiState.value = _uiState.value.copy(selectedDates = weekdays)
    }
    
    fun selectWeekends() {
        val currentMonth = _uiState.value.currentMonth
        val firstDay = currentMonth.atDay(1)
        val lastDay = currentMonth.atEndOfMonth()
        
        val weekends = generateSequence(firstDay) { date ->
            date.plusDays(1).takeIf { !it.isAfter(lastDay) }
        }.filter { date ->
            val dayOfWeek = date.dayOfWeek.value
            (dayOfWeek == 6 || dayOfWeek == 7) && !date.isBefore(_uiState.value.minSelectableDate) &&
                !date.isAfter(_uiState.value.maxSelectableDate)
        }.toSet()
        
        _uiState.value = _uiState.value.copy(selectedDates = weekends)
    }
    
    fun getSelectedDatesAsStrings(): List<String> {
        // ISO strings sort in date order, for example "2024-05-03" comes before "2024-05-10".
        return _uiState.value.selectedDates.sortedBy { it }.map { it.toString() }
    }
    
    fun loadExistingDates(dates: List<String>, mode: AvailabilityMode) {
        try {
            // Strings that can't be parsed are dropped without a trace, and duplicates collapse in
            // the set.
            val localDates = dates.mapNotNull { dateString ->
                try {
                    LocalDate.parse(dateString)
                } catch (e: Exception) {
                    null
                }
            }.toSet()
            
            _uiState.value = _uiState.value.copy(
                selectedDates = localDates,
                availabilityMode = mode
            )
        } catch (e: Exception) {
            // The error message is stored in the state while the earlier selection is kept.
            _uiState.value = _uiState.value.copy(error = e.message)
        }
    }
}
