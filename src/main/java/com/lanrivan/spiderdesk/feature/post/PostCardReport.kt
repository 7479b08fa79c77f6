package com.lanrivan.spiderdesk.feature.post

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.PostRepository

// Sends the report and flags the success dialog; failures are only logged.
internal suspend fun submitPostReport(
    repo: PostRepository,
    reportPostId: String,
    reason: String,
    showReportSuccess: MutableState<Boolean>
) {
    try {
        repo.reportPost(reportPostId, reason)
        // Set only after reportPost returns, so a thrown failure never opens the success dialog.
        showReportSuccess.value = true
        Log.d("PostCard", "Report submitted: $reportPostId, $reason")
    } catch (e: Exception) {
        // On failure the flag keeps its previous value and the user sees nothing beyond this log.
        Log.e("PostCard", "Failed to report post", e)
    }
}
