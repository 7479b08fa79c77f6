/*
 * Provides the click handler that marks a file as selected and then asks the view model to load
 * that file's content.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.runtime.MutableState

class SystemReportFileClick(
    private val file: ReportFile,
    private val viewModel: SystemReportViewModel,
    private val selectedFile: MutableState<ReportFile?>,
) : Function0<Unit> {

    override fun invoke() {
        selectedFile.value = file
        viewModel.loadReportContent(file)
    }
}
