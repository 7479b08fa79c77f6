package com.lanrivan.spiderdesk.feature.report

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.data.PostRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReportViewModel @Inject constructor(
    private val postRepository: PostRepository
) : ViewModel() {
    
    private val _submitState = MutableStateFlow<ReportSubmitState>(ReportSubmitState.Idle)
    val submitState: StateFlow<ReportSubmitState> = _submitState.asStateFlow()
    
    /**
     * Submit a report
     * @param targetType Type of content being reported
     * @param targetId ID of the content being reported
     * @param reason Reason for the report
     * @param details Additional details
     */
    fun submitReport(targetType: String, targetId: String, reason: String, details: String) {
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Observers see Loading until the request returns or fails.
            _submitState.value = ReportSubmitState.Loading
            
            try {
                // Blank details are dropped. For example, reason "Spam" with details "bot" becomes
                // "Spam\n\nDetails: bot".
                val fullReason = buildString {
                    append(reason)
                    if (details.isNotBlank()) {
                        append("\n\nDetails: $details")
                    }
                }
                
                // The report is stored with its target's type, so a user's id isn't taken for a post's.
                postRepository.reportPost(targetId, fullReason, targetType)
                
                _submitState.value = ReportSubmitState.Success
                Log.d("ReportViewModel", "Report submitted: $targetType/$targetId - $reason")
            } catch (e: Exception) {
                Log.e("ReportViewModel", "Failed to submit report", e)
                _submitState.value = ReportSubmitState.Error("Failed to submit report. Please try again.")
            }
        }
    }
}
