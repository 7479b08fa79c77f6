/*
 * A Cancel button for the report dialog that hides the dialog and clears the typed reason, so the
 * next report starts empty.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun ReportDismissButton(
    showReportDialog: MutableState<Boolean>,
    reportReason: MutableState<String>
) {
    TextButton(onClick = { showReportDialog.value = false; reportReason.value = "" }) {
        Text("Cancel")
    }
}
