/*
 * Runs the media upload and message update for one message under a 60-second limit and records
 * failure on the stored message. A timeout or any other exception sets uploadFailed to true and
 * isTemporary to false under messages/chatId/messageId, and the completion callback runs on every
 * outcome, including cancellation.
 */
package com.lanrivan.spiderdesk.data

import android.content.Context
import android.net.Uri
import android.util.Log

import com.lanrivan.spiderdesk.feature.chat.MediaUploadManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * 백그라운드 업로드 함수
 * 실패 또는 타임아웃 시 메시지를 업로드 실패 상태로 표시
 */
internal suspend fun ChatRepository.uploadInstantThumbnailsWithTimeout(
    messageId: String,
    chatId: String,
    onUploadCompleted: (() -> Unit)?,
    context: Context,
    images: List<Uri>,
    videos: List<Uri>,
    audios: List<Uri>,
    docs: List<Uri>,
    mediaUploadManager: MediaUploadManager
) {
    Log.d("ChatRepository", "🔄 백그라운드 업로드 코루틴 실행 중: $messageId")

    // The timeout catch must stay ahead of the CancellationException catch, because
    // TimeoutCancellationException is a subclass of it and would otherwise be rethrown.
    try {
        // 타임아웃을 60초로 설정
        withTimeout(60_000) {
            uploadAndUpdateMessage(context, chatId, messageId, images, videos, audios, docs, mediaUploadManager)
        }
    } catch (e: TimeoutCancellationException) {
        Log.e("ChatRepository", "백그라운드 업로드 타임아웃: $messageId")
        // 실패 상태로 DB 업데이트
        realtimeDatabase.getReference().child("messages").child(chatId).child(messageId).updateChildren(mapOf(
            "uploadFailed" to true,
            "isTemporary" to false
        ))
    } catch (e: CancellationException) {
        // Rethrowing means a cancellation from outside is never marked as a failed upload.
        throw e
    } catch (e: Exception) {
        Log.e("ChatRepository", "백그라운드 업로드 실패", e)
        realtimeDatabase.getReference().child("messages").child(chatId).child(messageId).updateChildren(mapOf(
            "uploadFailed" to true,
            "isTemporary" to false
        ))
    } finally {
        // 업로드 완료 콜백 실행
        onUploadCompleted?.invoke()
    }
}
