package com.lanrivan.spiderdesk.data

import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.utils.MediaUtils
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await

/**
 * Extension functions for ChatRepository - Upload operations
 */

/**
 * Upload single chat image with thumbnail
 * Data structure clarity: main image + thumbnail, no special cases
 *
 * @param index Image index in batch
 * @param uri Local URI of image
 * @param repository ChatRepository instance
 * @param chatId Chat room ID
 * @param messageId Message ID
 * @return Pair<mainUrl, thumbnailUrl> or null on failure
 */
private suspend fun uploadChatImage(
    index: Int,
    uri: Uri,
    repository: ChatRepository,
    chatId: String,
    messageId: String
): Pair<String, String>? {
    Log.d("ChatRepository", "Uploading image $index: $uri")
    return try {
        val context = repository.auth.app.applicationContext

        // 이미지 정보 미리 확인
        val fileName = "chat_${chatId}_${messageId}_img_$index.jpg"
        val originalSize = MediaUtils.getFileSize(context, uri)
        // Integer division floors to whole megabytes, so 15,728,640 bytes logs as 15 and anything
        // under 1 MB logs as 0.
        val originalSizeMB = originalSize / (1024 * 1024)
        Log.d("ChatRepository", "📊 원본 이미지: ${originalSizeMB}MB (${originalSize / 1024}KB)")

        // 대용량 이미지 경고
        if (originalSizeMB > 10) {
            Log.w("ChatRepository", "⚠️ 대용량 이미지 감지: ${originalSizeMB}MB - 강력 압축 적용")
        }

        // 원본 이미지를 채팅용으로 최적화
        val optimizedImageUri = MediaUtils.optimizeForChat(context, uri, false)
        val compressedSize = MediaUtils.getFileSize(context, optimizedImageUri)
        // Percentage saved, in whole numbers: 2,000,000 bytes compressed to 500,000 gives 75.
        val compressionRatio = ((originalSize - compressedSize) * 100 / originalSize)
        Log.d("ChatRepository", "✅ 압축 완료: ${compressedSize / 1024}KB (${compressionRatio}% 감소)")

        // 썸네일 생성 (채팅 목록용 작은 미리보기, 200px)
        val thumbnailUri = MediaUtils.createImageThumbnail(context, optimizedImageUri, 200, 200, 60)

        try {
            // 메인 이미지 업로드 (최적화된 이미지 사용)
            val mainUrl = repository.storage.reference
                .child("chat_images")
                .child(chatId)
                .child(fileName)
                .putFile(optimizedImageUri)
                .await()
                .storage
                .downloadUrl
                .await()

            // 썸네일 업로드
            val thumbnailFileName = fileName.replace(".jpg", "_thumb.jpg")
            // The thumbnail sits next to the main image, with "_thumb" added to its name:
            // chat_c_m_img_0.jpg becomes chat_c_m_img_0_thumb.jpg.
            val thumbnailUrl = repository.storage.reference
                .child("chat_images")
                .child(chatId)
                .child(thumbnailFileName)
                .putFile(thumbnailUri)
                .await()
                .storage
                .downloadUrl
                .await()

            val finalSizeKB = compressedSize / 1024
            Log.d("ChatRepository", "✅ 업로드 완료 - 메인: $mainUrl (${finalSizeKB}KB), 썸네일: $thumbnailUrl")
            Pair(mainUrl.toString(), thumbnailUrl.toString())
        } finally {
            // 임시 압축 파일 정리
            try {
                // Only files under the app cache directory are deleted, so the caller's own source URI
                // is never removed.
                if (optimizedImageUri.path?.startsWith(context.cacheDir.path) == true) {
                    File(optimizedImageUri.path!!).delete()
                    Log.d("ChatRepository", "🗑️ 압축 임시 파일 삭제")
                }
                if (thumbnailUri.path?.startsWith(context.cacheDir.path) == true) {
                    File(thumbnailUri.path!!).delete()
                    Log.d("ChatRepository", "🗑️ 썸네일 임시 파일 삭제")
                }
            } catch (e: Exception) {
                // A cleanup failure is only logged; the upload result is unaffected.
                Log.w("ChatRepository", "임시 파일 정리 실패", e)
            }
        }

    } catch (e: Exception) {
        // Returning null instead of throwing keeps one failed image from cancelling the sibling
        // uploads in the shared coroutineScope.
        Log.e("ChatRepository", "Failed to upload image $index: $uri", e)
        null
    }
}

/**
 * Upload multiple chat images in parallel
 * @param uris List of local image URIs
 * @param chatId Chat room ID
 * @param messageId Message ID
 * @return Pair<List<mainUrls>, List<thumbnailUrls>>
 */
suspend fun ChatRepository.uploadImagesLegacy(
    uris: List<Uri>,
    chatId: String,
    messageId: String
): Pair<List<String>, List<String>> = coroutineScope {
    // Parallel decomposition: upload all images concurrently
    val results = uris.mapIndexed { index, uri ->
        async {
            // The index goes into the storage file name, so concurrent uploads for the same
            // message never overwrite each other.
            uploadChatImage(index, uri, this@uploadImagesLegacy, chatId, messageId)
        }
    }.awaitAll().filterNotNull()

    // Failed images were dropped, so these lists can be shorter than uris, but main and thumbnail
    // URLs stay paired by position.
    val mainUrls = results.map { it.first }
    val thumbnailUrls = results.map { it.second }

    // 🚀 Cloud Function을 통한 CDN 우회 업로드
    try {
        val data = hashMapOf(
            "mediaUrls" to mainUrls,
            "mediaType" to "image",
            "chatId" to chatId,
            "messageId" to messageId
        )

        Log.d("ChatRepository", "📤 CDN 직접 업로드 시작 - Firebase Storage 우회")

        val result = firebaseFunctions
            .getHttpsCallable("optimizeAndUploadMedia")
            .call(data)
            .await()

        @Suppress("UNCHECKED_CAST")
        val responseData = result.data as? Map<String, Any>
        @Suppress("UNCHECKED_CAST")
        val cdnUrls = responseData?.get("cdnUrls") as? List<String>

        // A missing or empty result is thrown so that it takes the same fallback path as a failed
        // call.
        if (!cdnUrls.isNullOrEmpty()) {
            Log.d("ChatRepository", "✅ CDN 직접 업로드 성공: ${cdnUrls.size}개")
            Log.d("ChatRepository", "💰 Firebase Storage 트래픽 우회 완료")
            Log.d("ChatRepository", "🔗 CDN URL: ${cdnUrls.first()}")

            // 주의: 현재 메서드는 Pair<List<String>, List<String>>만 반환하므로
            // CDN URL을 메시지에 저장하려면 별도 처리 필요
            val cdnThumbnails = cdnUrls.map { "$it?w=300" } // 썸네일은 리사이징 파라미터 추가
            // Thumbnails reuse the main URLs with a width query, e.g. ".../a.jpg" becomes
            // ".../a.jpg?w=300".
            return@coroutineScope Pair(cdnUrls, cdnThumbnails)
        } else {
            throw Exception("CDN 업로드 결과가 비어있음")
        }

    } catch (cdnError: Exception) {
        // Failures of the call, an unexpected response shape and an empty result all end here.
        Log.e("ChatRepository", "❌ CDN 직접 업로드 실패, Firebase Storage로 폴백", cdnError)

        // 폴백: Firebase Storage URL을 CDN URL로 변환
        val cdnMainUrls = mainUrls.map { cdnManager.convertToCdnUrl(it) }
        val cdnThumbnailUrls = thumbnailUrls.map { cdnManager.convertToCdnUrl(it) }

        return@coroutineScope Pair(cdnMainUrls, cdnThumbnailUrls)
    }
}
