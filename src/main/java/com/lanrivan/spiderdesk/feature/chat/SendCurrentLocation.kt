/*
 * Fetches the current location and, if one is available, sends it as a message with no text. The
 * message replies to the current value of the reply state, which may be null.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.feature.location.CurrentLocationService

suspend fun sendCurrentLocation(
    currentLocationService: CurrentLocationService,
    chatRepository: ChatRepository,
    chatId: String,
    uploadManager: MediaUploadManager,
    replyingToMessage: MutableState<ChatMessage?>
) {
    try {
        val location = currentLocationService.getCurrentLocation()
        // A null location sends nothing and reports nothing. Exceptions from the lookup or the
        // send are caught and only logged.
        if (location != null) {
            chatRepository.sendMessage(
                chatId = chatId,
                text = "",
                location = location,
                replyTo = replyingToMessage.value,
                uploadManager = uploadManager
            )
        }
    } catch (e: Exception) {
        Log.e("ChatScreen", "❌ 현재위치 에러: ${e.message}")
    }
}
