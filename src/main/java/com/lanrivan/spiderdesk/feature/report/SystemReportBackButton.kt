/*
 * Provides the back arrow for the report screen, which closes an open report before it leaves the
 * screen. It checks the selected-file state on each press to decide between the two actions.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

class SystemReportBackButton(
    private val viewModel: SystemReportViewModel,
    private val onBackClick: () -> Unit,
    private val selectedFile: MutableState<ReportFile?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Leaves the open report first; only navigates back from the report list
        IconButton(onClick = {
            if (selectedFile.value != null) {
                // With a report open, a press clears both the local selection and the view model's
                // selected report. Only the next press reaches onBackClick.
                selectedFile.value = null
                viewModel.clearSelectedReport()
            } else {
                onBackClick()
            }
        }) {
            Icon(Icons.Default.ArrowBack, "Back", tint = SpiderColors.TextPrimary)
        }
    }
}
