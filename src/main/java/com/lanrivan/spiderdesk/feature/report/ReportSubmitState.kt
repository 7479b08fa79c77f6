/*
 * ReportViewModel starts at Idle, moves to Loading on submit, then to Success or to Error with a
 * user-facing message.
 */
package com.lanrivan.spiderdesk.feature.report

/**
 * UI State for report submission
 */
sealed class ReportSubmitState {
    object Idle : ReportSubmitState()
    object Loading : ReportSubmitState()
    object Success : ReportSubmitState()
    data class Error(val message: String) : ReportSubmitState()
}
