package com.lanrivan.spiderdesk.data

import android.net.Uri
import android.util.Log

import com.google.firebase.auth.FirebaseUser
import com.lanrivan.spiderdesk.feature.chat.MediaUploadManager

import kotlinx.coroutines.tasks.await

/**
 * 백그라운드 메시지 전송 최적화 함수
 * 사용자는 이미 낙관적 메시지를 보고 있으므로 실제 전송이 필요한 부분만 처리
 */
internal suspend fun ChatRepository.sendMessageInBackground(
    tempMessageId: String,
    chatId: String,
    text: String,
    imageUris: List<Uri>,
    videoUris: List<Uri>,
    audioUris: List<Uri>,
    docUris: List<Uri>,
    docNames: List<String>,
    replyToMessage: com.lanrivan.spiderdesk.feature.chat.ChatMessage?,
    mediaUploadManager: MediaUploadManager?,
    currentUser: FirebaseUser,
    userName: String,
    userPhoto: String,
    optimisticMessage: ChatMessage
) {
    // Any exception from sending lands in the catch below and marks the optimistic message failed.
    // A read of the stored message that fails after the send itself succeeded falls back to the
    // optimistic message with the real id.
    try {
        Log.d("ChatRepository", "🚀 백그라운드 메시지 전송 시작: $tempMessageId")
        
        // 실제로 메시지 전송 (User 값들을 백그라운드에서 다시 조회하지 않음)
        val realResult = sendMessage(
            chatId = chatId,
            text = text,
            imageUris = imageUris,
            videoUris = videoUris,
            audioUris = audioUris,
            docUris = docUris,
            docNames = docNames,
            replyToMessage = replyToMessage,
            mediaUploadManager = mediaUploadManager
        )
        
        // A failed Result and a thrown exception end the same way, with the cached message flagged
        // hasFailed.
        realResult.fold(
            onSuccess = { realMessageId ->
                Log.d("ChatRepository", "✅ 메시지 전송 성공: $tempMessageId -> $realMessageId")
                
                // 실제 전송된 메시지 정보를 간단하게 조회 (최소한의 정보만)
                val realDatabaseRef = realtimeDatabase.getReference()
                    .child("messages")
                    .child(chatId)
                    .child(realMessageId)
                val realMessageData = try {
                    realDatabaseRef.get().await().value as? Map<String, Any?>
                } catch (e: Exception) {
                    Log.w("ChatRepository", "⚠️ 전송된 메시지 조회 실패: $realMessageId", e)
                    null
                }
                val updatedMessage = if (realMessageData != null) {
                    // Sender fields come from the arguments rather than the stored record. Text
                    // and timestamp fall back to the local text and the current time when missing
                    // or of another type. Only the first entry of mediaUrls is kept.
                    val currentUserUid = currentUser.uid
                    // 실제 메시지 데이터에서 필요한 필드만 추출
                    ChatMessage(
                        id = realMessageId,
                        roomId = chatId,
                        senderId = currentUserUid, // 이미 알고 있는 값
                        senderName = userName, // 이미 알고 있는 값
                        senderImage = userPhoto, // 이미 알고 있는 값
                        content = realMessageData["text"] as? String ?: text,
                        imageUrl = (realMessageData["mediaUrls"] as? List<*>)?.firstOrNull() as? String,
                        createdAt = realMessageData["timestamp"] as? Long ?: System.currentTimeMillis()
                    )
                } else {
                    // 실시간 DB에서 데이터를 찾을 수 없으면 기본 정보로 업데이트
                    optimisticMessage.copy(id = realMessageId)
                }
                
                // 캐시에서 상태 업데이트 (sending = false)
                cacheRepository.updateOptimisticMessageStatus(
                    tempId = tempMessageId,
                    actualMessage = updatedMessage
                )
            },
            onFailure = { error ->
                Log.e("ChatRepository", "❌ 메시지 전송 실패: $tempMessageId", error)
                
                // 전송 실패 상태로 업데이트
                cacheRepository.updateOptimisticMessageStatus(
                    tempId = tempMessageId,
                    failed = true
                )
            }
        )
    } catch (e: Exception) {
        // The catch keeps a failure from escaping the background coroutine. The temp message is
        // always left with a final state, either updated or failed.
        Log.e("ChatRepository", "❌ 백그라운드 전송 중 예외 발생: $tempMessageId", e)
        cacheRepository.updateOptimisticMessageStatus(
            tempId = tempMessageId,
            failed = true
        )
    }
}
