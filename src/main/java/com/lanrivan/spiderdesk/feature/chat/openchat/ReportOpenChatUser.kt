/*
 * Submits a report of the selected user with the entered reason for this chat, then notifies the
 * caller.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.OpenChatRepository

suspend fun reportOpenChatUser(
    repository: OpenChatRepository,
    chatId: String,
    onReport: (String, String) -> Unit,
    reportTargetUserId: MutableState<String>,
    reportReason: MutableState<String>
) {
    repository.reportUser(reportTargetUserId.value, reportReason.value, chatId)
    // The state is read again after the suspend call, so the callback sees any change made while
    // the report was in flight.
    onReport(reportTargetUserId.value, reportReason.value)
}
