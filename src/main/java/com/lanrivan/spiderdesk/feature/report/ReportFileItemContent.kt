/*
 * Renders the report file at a given index as a clickable list item, using the view model and
 * selected-file state passed in.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ReportFileItemContent(
    private val items: List<ReportFile>,
    private val viewModel: SystemReportViewModel,
    private val selectedFile: MutableState<ReportFile?>,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val file = items[index]
        // Each call builds a new click handler for this file, so a tap selects exactly this file
        // and loads its content.
        ReportFileItem(file = file, onClick = SystemReportFileClick(file, viewModel, selectedFile))
    }
}
