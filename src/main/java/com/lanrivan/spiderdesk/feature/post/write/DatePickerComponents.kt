/*
 * Shows a Material3 date picker inside an AlertDialog while show is true. PostDatePickerDialog
 * picks a title from datePickerType and forwards the chosen epoch millis. The private
 * DatePickerDialog owns the remembered picker state and the confirm and cancel buttons. Confirm
 * hands up a nullable selection, and the public wrapper drops null but dismisses either way.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostDatePickerDialog(
    show: Boolean,
    datePickerType: String,
    onDateSelected: (Long) -> Unit,
    onDismiss: () -> Unit,
) {
    // When show is false, nothing is composed and the remembered state leaves composition, so
    // reopening the dialog starts with no date selected.
    if (show) {
        // Confirming with no date picked passes null, so onDateSelected is skipped but onDismiss
        // still runs.
        DatePickerDialog(
            onDateSelected = { dateMillis ->
                dateMillis?.let(onDateSelected)
                onDismiss()
            },
            onDismiss = onDismiss,
        ) { datePickerState ->
            DatePicker(
                state = datePickerState,
                title = {
                    Text(
                        text =
                            when (datePickerType) {
                                "start" -> "시작일 선택"
                                "end" -> "종료일 선택"
                                else -> "날짜 선택"
                            },
                    )
                },
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DatePickerDialog(
    onDateSelected: (Long?) -> Unit,
    onDismiss: () -> Unit,
    content: @Composable (DatePickerState) -> Unit,
) {
    // This single state is shared by the confirm button and the content, so confirm reads the date
    // the user picked.
    val datePickerState = rememberDatePickerState()

    // A tap outside the dialog or a back press also calls onDismiss without reporting any date.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onDateSelected(datePickerState.selectedDateMillis)
                },
            ) {
                Text("확인")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel only dismisses and never reports the current selection.
                Text("취소")
            }
        },
        text = { content(datePickerState) },
    )
}
