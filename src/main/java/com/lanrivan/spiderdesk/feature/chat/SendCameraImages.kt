/*
 * Sends the selected camera images as one message with no text through the repository. It clears
 * the selection on success and resets the sending flag in either case.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.delay

suspend fun sendCameraImages(
    chatRepository: ChatRepository,
    context: Context,
    chatId: String,
    uploadManager: MediaUploadManager,
    selectedImages: MutableState<List<Uri>>,
    isSending: MutableState<Boolean>
) {
    delay(50)
    chatRepository.sendMessageWithInstantThumbnails(
        context = context,
        chatId = chatId,
        text = "",
        imageUris = selectedImages.value,
        videoUris = emptyList(),
        audioUris = emptyList(),
        fileUris = emptyList(),
        replyingTo = null,
        uploadManager = uploadManager
    ).onSuccess {
        Log.d("ChatScreen", "✅ 카메라 자동 전송 성공!")
        // Only a successful send clears the selection; on failure the images stay selected while
        // isSending is still reset.
        selectedImages.value = emptyList()
        isSending.value = false
    }.onFailure { e ->
        Log.e("ChatScreen", "❌ 카메라 자동 전송 실패: $e")
        isSending.value = false
    }
}
