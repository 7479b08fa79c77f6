/*
 * Shows the open report's name as a semibold title, or "System Reports" when no file is selected.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class SystemReportTitle(
    private val selectedFile: MutableState<ReportFile?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading selectedFile.value during composition makes the title recompose whenever the
        // selection changes.
        Text(
            text = selectedFile.value?.let { report ->
                report.name
            } ?: "System Reports",
            fontWeight = FontWeight.SemiBold,
        )
    }
}
