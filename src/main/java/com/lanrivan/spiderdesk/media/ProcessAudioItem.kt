/*
 * Uploads one audio item to the CDN and returns it as a ProcessedMediaItem, or null on failure. It
 * reads the duration, then resolves the MIME type, then copies the source to a temporary file and
 * uploads it with metadata tagged as audio. Upload exceptions, upload errors and other failures
 * are each reported through onMediaUploadError on the Main dispatcher. The temporary file is
 * deleted in finally on every exit path.
 */
package com.lanrivan.spiderdesk.media

import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.upload.UploadResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 개별 오디오 처리
 */
private suspend fun ImageMediaProcessor.processAudioItem(uri: Uri, mediaContext: MediaContext, config: ProcessingConfig, index: Int): ProcessedMediaItem? {
    // Declared outside the try so the finally block can delete the copy even after an early
    // return.
    var tempFile: File? = null
    try {
        Log.d("MediaProcessor", "🎵 오디오 처리 시작: $uri")

        // MediaContext 로깅
        val mediaType = mediaContext.type
        val contextId = mediaContext.contextId
        val metadata = mediaContext.metadata
        Log.d("MediaProcessor", "📁 MediaContext: type=$mediaType, contextId=$contextId, metadata=$metadata")

        // 오디오 길이 추출
        val audioDuration = try {
            // A failed extraction does not stop the upload; the item is returned with durationMs
            // 0.
            extractAudioDuration(uri)
        } catch (e: Exception) {
            Log.e("MediaProcessor", "❌ Duration 추출 실패", e)
            0L
        }
        Log.d("MediaProcessor", "⏱️ 오디오 길이: ${audioDuration}ms")

        // CDN 업로드 활성화 체크
        if (!config.enableCdnUpload) {
            // Caught by the outer catch below, which reports the message and returns null.
            throw Exception("CDN 업로드가 비활성화되어 있습니다")
        }

        config.onFileProgress?.invoke("오디오 업로드 중...", 50)

        // MediaContext에 mediaType 추가
        val enrichedMediaContext = mediaContext.copy(
            metadata = mediaContext.metadata + ("mediaType" to "audios")
        )
        // Adding the pair with plus replaces any existing "mediaType" entry rather than
        // duplicating it.
        Log.d("MediaProcessor", "🗂️ AudioContext metadata: ${enrichedMediaContext.metadata}")

        val mimeType = try {
            // Falls back to "audio/mpeg" both when the resolver returns null and when it throws.
            context.contentResolver.getType(uri) ?: "audio/mpeg"
        } catch (e: Exception) {
            Log.w("MediaProcessor", "⚠️ MIME 타입 감지 실패, 기본값 사용", e)
            "audio/mpeg"
        }
        Log.d("MediaProcessor", "🎵 MIME 타입: $mimeType")

        Log.d("MediaProcessor", "📤 CDN 업로드 시작...")
        var uploadUri: Uri = uri
        // When the copy returns null, the upload uses the original content uri instead.
        tempFile = copyUriToTempFile(uri)
        if (tempFile != null) {
            uploadUri = Uri.fromFile(tempFile)
            Log.d("MediaProcessor", "✅ 임시 파일 생성됨: ${tempFile.absolutePath}")
        }

        // CDN 업로드
        val uploadResult = try {
            // Exceptions here are reported and return null; the finally block still runs and
            // removes the temporary file.
            val result = cdnUploadService.uploadFile(uploadUri, mimeType, enrichedMediaContext, index)
            result
        } catch (e: Exception) {
            Log.e("MediaProcessor", "❌ CDN 업로드 중 예외 발생", e)
            withContext(Dispatchers.Main) {
                onMediaUploadError(null, e.message ?: "업로드 예외")
            }
            return null
        }

        val (downloadUrl, uploadedFileName) = when (uploadResult) {
            is UploadResult.Success -> {
                Log.d("MediaProcessor", "✅ 오디오 CDN 업로드 성공")
                Log.d("MediaProcessor", "🔗 Download URL: ${uploadResult.downloadUrl}")
                Log.d("MediaProcessor", "📝 File Name: ${uploadResult.fileName}")
                uploadResult.downloadUrl to uploadResult.fileName
            }
            is UploadResult.Error -> {
                val errorMessage = uploadResult.message
                Log.e("MediaProcessor", "❌ 오디오 업로드 실패: $errorMessage")
                withContext(Dispatchers.Main) {
                    onMediaUploadError(null, errorMessage)
                }
                // Already reported above, so the function returns null here.
                return null
            }
        }

        config.onFileProgress?.invoke("완료", 100)

        // Sizes are read from the original uri, so originalSize equals compressedSize and
        // compressionRatio stays 0.
        return ProcessedMediaItem(
            type = MediaType.AUDIO,
            originalUri = uri.toString(),
            cdnOriginalUrl = downloadUrl,
            cdnThumbnailUrl = null, // 오디오는 썸네일 없음
            originalSize = getFileSize(uri),
            compressedSize = getFileSize(uri), // 오디오는 원본 그대로
            compressionRatio = 0,
            resolution = Pair(0, 0), // 오디오는 dimensions 없음
            fileName = uploadedFileName,
            durationMs = audioDuration
        )

    } catch (e: Exception) {
        // Handles failures outside the guarded steps, such as the disabled-upload exception.
        Log.e("MediaProcessor", "❌ 오디오 처리 실패: $uri", e)
        Log.e("MediaProcessor", "❌ 스택 트레이스:", e)
        withContext(Dispatchers.Main) {
            onMediaUploadError(null, e.message ?: "오디오 처리 실패")
        }
        return null
    } finally {
        if (tempFile != null && tempFile.exists()) tempFile.delete()
    }
}
