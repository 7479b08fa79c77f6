/*
 * Gets the device's current location and sends it to the chat as a message with empty text, as a
 * reply when one is set; if no location comes back or any step throws, a short toast is shown
 * instead.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.feature.location.CurrentLocationService

suspend fun sendCurrentLocationMessage(
    currentLocationService: CurrentLocationService,
    chatRepository: ChatRepository,
    chatId: String,
    uploadManager: MediaUploadManager,
    context: Context,
    replyingToMessage: MutableState<ChatMessage?>
) {
    // Exceptions from both the location lookup and the send land in the catch below and share one
    // generic failure toast.
    try {
        // 현재 위치 가져오기
        val location = currentLocationService.getCurrentLocation()
        
        // A null location means no position was obtained, so nothing is sent and the user is asked
        // to turn on GPS.
        if (location != null) {
            // The reply target is read at send time and is not cleared here.
            chatRepository.sendMessage(
                chatId = chatId,
                messageText = "",
                location = location,
                replyTo = replyingToMessage.value,
                uploadManager = uploadManager
            )
        } else {
            // 위치 정보를 가져올 수 없는 경우
            Toast.makeText(
                context,
                "현재 위치를 가져올 수 없습니다. GPS를 켜주세요.",
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: Exception) {
        // 에러 처리
        Toast.makeText(
            context,
            "위치 정보를 가져오는데 실패했습니다.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
