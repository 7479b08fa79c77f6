/*
 * Turns one picked video into a ProcessedMediaItem, reporting progress through
 * config.onFileProgress at 20 to 60, 65, 80 and 100. It compresses into a cache file. It makes a
 * thumbnail from whichever uri survived compression. When CDN upload is on, it uploads the video
 * and then the thumbnail. Temporary files are removed at the end. Any exception thrown along the
 * way, including a failed video upload, makes the function return null instead of an item.
 */
package com.lanrivan.spiderdesk.media

import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.compression.VideoCompressResult
import com.lanrivan.spiderdesk.media.upload.UploadResult
import com.lanrivan.spiderdesk.media.utils.ThumbnailResult
import java.io.File

/**
 * 비디오 처리
 */
private suspend fun ImageMediaProcessor.processVideo(uri: Uri, config: ProcessingConfig, mediaContext: MediaContext, index: Int): ProcessedMediaItem? {
    try {
        Log.d("MediaProcessor", "🎬 비디오 처리 시작: $uri")

        // 1. 비디오 압축 (H.264)
        config.onFileProgress?.invoke("H.264 압축 중...", 20)
        val tempDir = context.cacheDir
        val compressedFile = File(tempDir, "compressed_${System.currentTimeMillis()}.mp4")

        // The compressor's 0 to 100 progress is mapped into the 20 to 60 band with integer math,
        // so 50 becomes 20 + 2000 / 100 = 40.
        val compressResult = videoCompressor.compressVideo(uri, compressedFile) { progress ->
            config.onFileProgress?.invoke("H.264 압축 중...", 20 + (progress * 40 / 100))
        }

        // A compression error is not fatal; the original uri is carried on for the thumbnail and
        // the upload.
        val compressedUri = when (compressResult) {
            is VideoCompressResult.Success -> {
                Log.d("MediaProcessor", "✅ H.264 압축 완료: ${compressResult.compressionRatio}% 절약")
                compressResult.outputUri
            }
            is VideoCompressResult.Error -> {
                Log.w("MediaProcessor", "⚠️ 압축 실패, 원본 사용: ${compressResult.message}")
                uri
            }
        }

        // 2. 썸네일 생성
        config.onFileProgress?.invoke("썸네일 생성 중...", 65)
        val thumbnailResult = thumbnailGenerator.createVideoThumbnail(
            compressedUri,
            config.preset,
            squareThumbnail = config.squareThumbnail
        )

        // 3. CDN 업로드
        val actualUrl: String
        var thumbnailUrl: String? = null
        var storagePath = ""

        when {
            !config.enableCdnUpload -> {
                // Without upload the source uri is returned, not the compressed output, whose
                // cache file is deleted before returning.
                actualUrl = uri.toString()
                thumbnailUrl = (thumbnailResult as? ThumbnailResult.Success)?.uri?.toString()
            }
            else -> {
                config.onFileProgress?.invoke("CDN 업로드 중...", 80)

                // The map plus operator replaces any existing "mediaType" entry with "videos".
                val updatedMediaContext = mediaContext.copy(
                    metadata = mediaContext.metadata + ("mediaType" to "videos")
                )

                // 업로드용 MIME 타입 결정 (알 수 없으면 video/mp4)
                val uploadMimeType = context.contentResolver.getType(compressedUri) ?: "video/mp4"
                Log.d("MediaProcessor", "🎥 업로드 비디오 MIME 타입: $uploadMimeType")

                // Any non-Success result throws, which the catch below turns into a null return.
                actualUrl = when (val uploadResult = cdnUploadService.uploadFile(compressedUri, uploadMimeType, updatedMediaContext, index)) {
                    is UploadResult.Success -> {
                        storagePath = uploadResult.fileName
                        uploadResult.downloadUrl
                    }
                    else -> throw Exception("비디오 업로드 실패: ${(uploadResult as UploadResult.Error).message}")
                }

                // 썸네일 업로드
                if (thumbnailResult is ThumbnailResult.Success) {
                    val thumbContext = updatedMediaContext.copy(
                        metadata = updatedMediaContext.metadata + ("suffix" to "_thumb")
                    )
                    // A failed thumbnail upload only leaves thumbnailUrl null; the item is still
                    // returned.
                    thumbnailUrl = (cdnUploadService.uploadFile(thumbnailResult.uri, "image/jpeg", thumbContext, index) as? UploadResult.Success)?.downloadUrl
                }
            }
        }

        val originalSize = getFileSize(uri)
        // When compression failed, both sizes equal the original and the ratio is 0.
        val compressedSize = if (compressResult is VideoCompressResult.Success) compressResult.compressedSize else originalSize
        val compressionRatio = if (compressResult is VideoCompressResult.Success) compressResult.compressionRatio else 0

        config.onFileProgress?.invoke("완료", 100)
        // 임시 파일 정리
        // With upload off, the thumbnail file is what thumbnailUrl points at, so it is kept.
        if (config.enableCdnUpload) (thumbnailResult as? ThumbnailResult.Success)?.uri?.let { cleanupTempFile(it) }
        if (compressedFile.exists()) {
            compressedFile.delete()
            Log.d("MediaProcessor", "🗑️ 임시 압축 파일 정리: ${compressedFile.name}")
        }

        // No video dimensions are read, so they are recorded as 0 by 0.
        return ProcessedMediaItem(
            type = MediaType.VIDEO,
            originalUri = uri,
            actualUrl = actualUrl,
            thumbnailUrl = thumbnailUrl,
            originalSize = originalSize,
            compressedSize = compressedSize,
            compressionRatio = compressionRatio,
            originalDimensions = Pair(0, 0),
            storagePath = storagePath
        )

    } catch (e: Exception) {
        Log.e("MediaProcessor", "❌ 비디오 처리 실패: $uri", e)
        return null
    }
}
