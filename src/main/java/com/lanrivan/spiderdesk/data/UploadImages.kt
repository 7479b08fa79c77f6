/*
 * Sends a list of image URIs through the repository's imageMediaProcessor, using the chat
 * compression preset and a restricted chat media context tied to the chat and message IDs. It then
 * collects the CDN URLs the processor reports. The result is a pair of lists: original URLs first,
 * then thumbnail URLs. A non-success result is turned into an exception. All exceptions are logged
 * and rethrown on the IO dispatcher.
 */
package com.lanrivan.spiderdesk.data

import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.ContextType
import com.lanrivan.spiderdesk.media.MediaContext
import com.lanrivan.spiderdesk.media.MediaVisibility
import com.lanrivan.spiderdesk.media.ProcessingConfig
import com.lanrivan.spiderdesk.media.ProcessingResult
import com.lanrivan.spiderdesk.media.compression.ImageCompressionPresets
import com.lanrivan.spiderdesk.media.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "ChatRepository"

internal suspend fun ChatRepository.uploadImages(
    chatId: String,
    messageId: String,
    imageUris: List<Uri>
): Pair<List<String>, List<String>> = withContext(Dispatchers.IO) {
    // The progress callbacks in the config below only log; the first prints current + 1, so a
    // zero-based index shows as "1/N".
    try {
        val uploadedUrls = mutableListOf<String>()
        val thumbnailUrls = mutableListOf<String>()

        // 공통 MediaProcessor 설정 (채팅용)
        val config = ProcessingConfig(
            ImageCompressionPresets.CHAT,
            true,
            true,
            { current, progress ->
                Log.d(TAG, "📸 이미지 ${current + 1}/${imageUris.size} 처리 중... ${progress}%")
            },
            { status, progress ->
                Log.d(TAG, "📸 $status (${progress}%)")
            }
        )

        // 채팅용 MediaContext 설정
        val context = MediaContext(
            type = ContextType.CHAT,
            contextId = chatId,
            visibility = MediaVisibility.RESTRICTED,
            metadata = mapOf(
                "parentId" to messageId,
                "chatType" to "private",
                "mediaType" to "images"
            )
        )

        // MediaProcessor로 이미지 처리 및 업로드
        val result = imageMediaProcessor.processAndUpload(imageUris, config, context)

        if (!result.isSuccess) {
            // This cast assumes every non-success result is an Error; its message is carried into
            // the thrown exception.
            val errorResult = result as ProcessingResult.Error
            throw Exception("이미지 처리 실패: ${errorResult.message}")
        }

        // This line is reached only when isSuccess was true, and the cast expects a Success there.
        val successResult = result as ProcessingResult.Success

        Log.d(TAG, "✅ 이미지 처리 완료: ${successResult.totalProcessed}개, ${successResult.totalCompressionRatio}% 압축")

        // Null URLs are skipped, and each list is filled on its own, so the two lists can differ
        // in length and their indices need not pair up. For example, three items where one lacks a
        // thumbnail give 3 originals and 2 thumbnails.
        successResult.items.forEach { processedItem ->
            processedItem.cdnOriginalUrl?.let { uploadedUrls.add(it) }
            processedItem.cdnThumbnailUrl?.let { thumbnailUrls.add(it) }
        }

        Log.d(TAG, "✅ 모든 이미지 업로드 완료: 원본 ${uploadedUrls.size}개, 썸네일 ${thumbnailUrls.size}개")
        return@withContext Pair(uploadedUrls, thumbnailUrls)

    } catch (e: Exception) {
        Log.e(TAG, "❌ 이미지 업로드 실패", e)
        // Rethrowing after logging passes both the processing error built above and any processor
        // exception to the caller unchanged.
        throw e
    }
}
