/*
 * Turns one document URI into a ProcessedMediaItem, either by uploading it to the CDN or by
 * keeping the URI as is. When CDN upload is enabled, the content is first copied to a temp file,
 * and the source URI is used if no copy is returned. The upload's URL and file name then become
 * the result. When upload is disabled, the URI string and a name generated by mediaContext are
 * used instead. Any exception is logged and shown as a Toast, and the function returns null; the
 * finally block deletes the temp copy in both outcomes.
 */
package com.lanrivan.spiderdesk.media

import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.lanrivan.spiderdesk.media.upload.UploadResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 문서 아이템 처리
 */
internal suspend fun ImageMediaProcessor.processDocumentItem(
    uri: Uri,
    config: ProcessingConfig,
    mediaContext: MediaContext,
    index: Int
): ProcessedMediaItem? {
    // Declared outside the try so that finally can still reach and delete the copy after an
    // exception.
    var tempFile: File? = null

    try {
        Log.d("MediaProcessor", "📄 문서 처리 시작: $uri")

        // 1. 파일 정보 가져오기
        val originalFileName = getOriginalFileName(uri)
        // Falls back to a generic binary type when the resolver reports none, so the upload always
        // gets a MIME string.
        val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"

        // 2. CDN 업로드 (enableCdnUpload가 true일 때만)
        val downloadUrl: String
        val fileName: String

        if (config.enableCdnUpload) {
            config.onFileProgress?.invoke("문서 업로드 중...", 50)

            // 임시 파일로 복사
            tempFile = copyUriToTempFile(uri)
            // A null copy does not stop processing; the upload then reads straight from the source
            // URI.
            val fileToUpload = tempFile?.let {
                Uri.fromFile(it)
            } ?: uri
            tempFile?.let {
                Log.d("MediaProcessor", "✅ 임시 파일 생성됨: ${it.absolutePath}")
            }

            when (val result = cdnUploadService.uploadFile(
                uri = fileToUpload,
                mimeType = mimeType,
                context = mediaContext,
                itemIndex = index,
                originalFileName = originalFileName
            )) {
                is UploadResult.Success -> {
                    downloadUrl = result.downloadUrl
                    fileName = result.fileName
                    config.onFileProgress?.invoke("완료", 100)
                }
                is UploadResult.Error -> {
                    // Turning the error into an exception sends it through the catch below, so the
                    // user sees the message and the caller gets null.
                    throw Exception(result.message)
                }
            }
        } else {
            // CDN 업로드 비활성화: 원본 URI 그대로 사용
            downloadUrl = uri.toString()
            // The name comes from the item index, the URI's extension and the original name; no
            // upload happens on this path.
            fileName = mediaContext.generateFileName(index, getFileExtension(uri), originalFileName = originalFileName)
        }

        // 3. ProcessedMediaItem 생성
        val processedItem = ProcessedMediaItem(
            type = MediaType.DOCUMENT,
            originalUri = uri.toString(),
            cdnOriginalUrl = downloadUrl,
            cdnThumbnailUrl = null,
            originalSize = getFileSize(uri),
            compressedSize = getFileSize(uri),
            compressionRatio = 0,
            resolution = Pair(0, 0),
            fileName = fileName
        )

        return processedItem

    } catch (e: Exception) {
        Log.e("MediaProcessor", "❌ 문서 처리 실패: $uri", e)
        // Toast has to be shown on the main thread, and this suspend function may be running on
        // any dispatcher.
        withContext(Dispatchers.Main) {
            // 메인 스레드에서 사용자에게 실패 알림
            Toast.makeText(context, "문서 처리 실패: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        return null
    } finally {
        // 임시 파일 삭제
        tempFile?.let {
            // The result of delete is ignored, so a failed cleanup does not affect the returned
            // value.
            if (it.exists()) {
                it.delete()
            }
        }
    }
}
