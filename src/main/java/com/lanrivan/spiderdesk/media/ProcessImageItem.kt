/*
 * Compresses one image, builds a thumbnail from the compressed output and uploads both to the CDN,
 * reporting progress at 25, 50, 75 and 100. A compression failure or a failed main upload ends in
 * null. Disabled CDN upload also ends in null. A failed thumbnail step only leaves cdnThumbnailUrl
 * null. The compressed file and the thumbnail are temp files. They are deleted before each thrown
 * upload error and before returning success. The returned item carries the sizes, ratio and
 * resolution reported by the compressor.
 */
package com.lanrivan.spiderdesk.media

import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.compression.CompressResult
import com.lanrivan.spiderdesk.media.upload.UploadResult
import com.lanrivan.spiderdesk.media.utils.ThumbnailResult

/**
 * 이미지 아이템 처리
 */
internal suspend fun ImageMediaProcessor.processImageItem(
    uri: Uri,
    config: ProcessingConfig,
    mediaContext: MediaContext,
    index: Int
): ProcessedMediaItem? {
    // Every exception below, including the ones thrown deliberately for upload failure or disabled
    // upload, ends in the catch and returns null.
    try {
        Log.d("MediaProcessor", "🖼️ 이미지 처리 시작: $uri")

        // 1. 이미지 압축
        config.onFileProgress?.invoke("압축 중...", 25)
        val compressResult = imageCompressor.compress(
            uri = uri,
            preset = config.preset
        )

        // A non-Success result returns null at once; no temp files exist yet, so nothing needs
        // cleaning.
        val imageResult = when (compressResult) {
            is CompressResult.Success -> compressResult
            else -> {
                Log.e("MediaProcessor", "❌ 이미지 압축 실패: $uri")
                return null
            }
        }

        // 2. 썸네일 생성
        config.onFileProgress?.invoke("썸네일 생성 중...", 50)
        // The thumbnail is made from the compressed file, not from the original URI.
        val thumbnailResult = thumbnailGenerator.createImageThumbnail(
            uri = imageResult.uri,
            preset = config.preset,
            squareThumbnail = config.squareThumbnail
        )

        // The failure is only logged; later steps check the type again and treat the thumbnail as
        // optional.
        if (thumbnailResult !is ThumbnailResult.Success) {
            Log.w("MediaProcessor", "⚠️ 썸네일 생성 실패, 원본 사용: $uri")
        }

        // 3. CDN 업로드 (enableCdnUpload가 true일 때만)
        val compressedUrl: String
        val thumbnailUrl: String?
        val finalFileName: String

        // Adding to metadata with + builds a new map, so the caller's mediaContext is left
        // unchanged.
        if (config.enableCdnUpload) {
            config.onFileProgress?.invoke("CDN 업로드 중...", 75)

            // 3-1. 압축된 메인 이미지 업로드
            val mainMediaContext = mediaContext.copy(
                metadata = mediaContext.metadata + ("mediaType" to "images")
            )

            // The MIME type is fixed to image/jpeg whatever the source format was.
            when (val result = cdnUploadService.uploadFile(
                uri = imageResult.uri,
                mimeType = "image/jpeg",
                context = mainMediaContext,
                itemIndex = index
            )) {
                is UploadResult.Success -> {
                    compressedUrl = result.downloadUrl
                    finalFileName = result.fileName
                    Log.d("MediaProcessor", "✅ 메인 이미지 CDN 업로드 성공")
                }
                is UploadResult.Error -> {
                    // Temp files are removed here because the catch block does not delete them.
                    cleanupTempFile(imageResult.uri)
                    (thumbnailResult as? ThumbnailResult.Success)?.uri?.let { cleanupTempFile(it) }
                    throw Exception("CDN 업로드 실패: ${result.message}")
                }
            }

            // 3-2. 썸네일 업로드
            thumbnailUrl = if (thumbnailResult is ThumbnailResult.Success) {
                // The thumbnail context is built on the main one, so it keeps mediaType and adds
                // the suffix.
                val thumbnailContext = mainMediaContext.copy(
                    metadata = mainMediaContext.metadata + ("suffix" to "_thumb")
                )

                when (val thumbResult = cdnUploadService.uploadFile(
                    uri = thumbnailResult.uri,
                    mimeType = "image/jpeg",
                    context = thumbnailContext,
                    itemIndex = index
                )) {
                    is UploadResult.Success -> thumbResult.downloadUrl
                    is UploadResult.Error -> {
                        // A thumbnail upload error does not fail the item; the result simply has
                        // no thumbnail URL.
                        Log.w("MediaProcessor", "⚠️ 썸네일 CDN 업로드 실패, 무시: ${thumbResult.message}")
                        null
                    }
                }
            } else {
                null
            }

            config.onFileProgress?.invoke("완료", 100)
        } else {
            // Unlike documents, images have no local-only path: with upload disabled the temp
            // files are removed and the throw makes the result null.
            cleanupTempFile(imageResult.uri)
            (thumbnailResult as? ThumbnailResult.Success)?.uri?.let { cleanupTempFile(it) }
            throw Exception("CDN 업로드가 비활성화되어 있습니다")
        }

        // 4. 임시 파일 정리
        cleanupTempFile(imageResult.uri)
        (thumbnailResult as? ThumbnailResult.Success)?.uri?.let { cleanupTempFile(it) }

        // 5. ProcessedMediaItem 생성
        return ProcessedMediaItem(
            type = MediaType.IMAGE,
            originalUri = uri.toString(),
            cdnOriginalUrl = compressedUrl,
            cdnThumbnailUrl = thumbnailUrl,
            originalSize = imageResult.originalSize,
            compressedSize = imageResult.compressedSize,
            compressionRatio = imageResult.compressionRatio,
            resolution = imageResult.finalResolution,
            fileName = finalFileName
        )

    } catch (e: Exception) {
        // The exception is only logged; unlike document processing, no Toast is shown.
        Log.e("MediaProcessor", "❌ 이미지 처리 실패: $uri", e)
        return null
    }
}
