/*
 * Runs each URI through a processor chosen by its detected media type and gathers the non-null
 * results into one success result with item count and summed sizes. Progress is reported before
 * and after each file, and any exception ends the batch as an error.
 */
package com.lanrivan.spiderdesk.media

import android.net.Uri
import android.util.Log

private const val TAG = "MediaProcessor"

/**
 * 미디어 파일 처리 및 업로드
 *
 * @param uris 처리할 URI 목록
 * @param config 처리 설정
 * @param mediaContext 미디어 컨텍스트
 * @return 처리 결과
 */
internal suspend fun ImageMediaProcessor.processAndUploadItems(
    uris: List<Uri>,
    config: ProcessingConfig,
    mediaContext: MediaContext
): ProcessingResult {
    Log.d(TAG, "🚀 미디어 처리 시작: ${uris.size}개 파일")
    Log.d(TAG, "📋 설정: ${config.preset::class.simpleName}, CDN: ${config.enableCdnUpload}")
    Log.d(TAG, "📁 컨텍스트: ${mediaContext.type.name}/${mediaContext.contextId}")

    // A throw from any single file aborts the whole batch, so items already processed are not
    // returned.
    return try {
        val processedItems = mutableListOf<ProcessedMediaItem>()

        // Files are handled one at a time in list order; an empty list skips the loop and yields a
        // success with zero items.
        uris.forEachIndexed { index, uri ->
            Log.d(TAG, "📁 파일 처리 ${index + 1}/${uris.size}: $uri")

            // 진행 상황 콜백
            config.onProgress?.invoke(index, 0)

            val processedItem = when (determineMediaType(uri)) {
                MediaType.IMAGE -> processImage(uri, config, index, mediaContext)
                MediaType.VIDEO -> processVideo(uri, config, index, mediaContext)
                MediaType.AUDIO -> processAudio(uri, config, index, mediaContext)
                MediaType.DOCUMENT -> processDocument(uri, config, index, mediaContext)
                MediaType.UNKNOWN -> {
                    Log.w(TAG, "⚠️ 지원되지 않는 미디어 타입: $uri")
                    null
                }
            }

            // Null results are dropped, so the count can be below uris.size; progress after index
            // 0 of 3 is (1*100)/3 = 33.
            processedItem?.let { processedItems.add(it) }

            // 진행 상황 콜백 (완료)
            config.onProgress?.invoke(index, ((index + 1) * 100) / uris.size)
        }

        Log.d(TAG, "🎉 미디어 처리 완료: ${processedItems.size}개 성공")

        // Both size totals cover only the items that succeeded.
        ProcessingResult.Success(
            processedItems,
            processedItems.size,
            processedItems.sumOf { it.originalSize },
            processedItems.sumOf { it.compressedSize }
        )

    } catch (e: Exception) {
        Log.e(TAG, "❌ 미디어 처리 실패", e)
        ProcessingResult.Error(e.message ?: "미디어 처리 중 오류 발생")
    }
}
