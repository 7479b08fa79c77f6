/*
 * Draws a label in a row showing the number of selected dates, recomposing whenever uiState
 * changes because it reads uiState.value.
 */
package com.lanrivan.spiderdesk.ui.calendar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class ReservationCalendarDialogConfirmLabel(
    private val uiState: androidx.compose.runtime.State<com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarUiState>,
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
        Text("확인 (${uiState.value.selectedDates.size}일)")
    }
}
