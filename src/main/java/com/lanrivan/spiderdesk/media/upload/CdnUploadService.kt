/*
 * Uploads one or more local content Uris to storage in two steps: a Firebase callable function is
 * asked for an upload URL and a download URL, then the file bytes are sent by HTTP PUT to the
 * upload URL. uploadFile builds the file name and object key from the MediaContext and the
 * signed-in user's uid. It then runs generatePreSignedUrl and uploadToGcs in a retry loop with a
 * growing delay. uploadFiles calls uploadFile one file after another and folds each file's
 * percentage into an overall percentage. Both public methods report failure as UploadResult.Error
 * rather than throwing, while the private helpers log and rethrow so the retry loop can see the
 * failure.
 */
package com.lanrivan.spiderdesk.media.upload

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.lanrivan.spiderdesk.media.MediaContext
import com.lanrivan.spiderdesk.media.generateFileName
import com.lanrivan.spiderdesk.media.generateObjectKey
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * CDN 기반 통합 업로드 서비스
 * 
 * Pre-signed URL 업로드를 담당합니다.
 * - 단일 파일 및 배치 업로드 지원
 * - 자동 재시도 및 에러 처리
 * - 진행률 추적 기능
 * - MediaContext 기반 스마트 경로 생성
 */
@Singleton
class CdnUploadService @Inject constructor(
    private val context: Context,
    private val firebaseFunctions: FirebaseFunctions,
    private val firebaseAuth: FirebaseAuth
) {
    
    companion object {
        private const val TAG = "CdnUploadService"
        /**
         * Name of the callable function invoked by generatePreSignedUrl.
         */
        private const val FUNCTION_NAME = "uploadChatMediaToCdn"

        
        /**
         * Total number of attempts, not extra retries: 3 means the first try plus two retries.
         */
        private const val MAX_RETRY_COUNT = 3
        /**
         * Buffer size shared by countBytes and the upload loop; progress is reported once per read
         * of up to this many bytes.
         */
        private const val CHUNK_SIZE = 8192
    }
    
    /**
     * 단일 파일 업로드
     */
    suspend fun uploadFile(
        uri: Uri,
        contentType: String,
        mediaContext: MediaContext,
        index: Int = 0,
        originalFileName: String? = null,
        onProgress: (Int) -> Unit = {}
    ): UploadResult = withContext(Dispatchers.IO) {
        
        // Without a signed-in user nothing is attempted, since the uid is part of the object key.
        val currentUser = firebaseAuth.currentUser
            ?: return@withContext UploadResult.Error("사용자 인증이 필요합니다")

        val ownerUid = currentUser.uid
        Log.d(TAG, "🔑 Owner UID: $ownerUid")
        Log.d(TAG, "🗣️ Chat ID: ${mediaContext.contextId}")
        
        // 파일명 생성
        val actualOriginalFileName = originalFileName ?: getOriginalFileName(uri, context)
        // The extension comes from contentType, not from the original file name, so a mismatched
        // type gives a mismatched extension.
        val fileExtension = getFileExtension(contentType)
        // The name and object key are computed once, before the loop, so every retry targets the
        // same fileName and objectKey.
        val fileName = mediaContext.generateFileName(index, fileExtension, originalFileName = actualOriginalFileName)
        val objectKey = generateObjectKey(mediaContext, ownerUid, fileName)
        
        // Keeps only the most recent failure; its message becomes the final error text.
        var lastException: Exception? = null
        
        // Each attempt requests a fresh pre-signed URL before uploading; a successful attempt
        // returns from withContext and so ends the repeat early.
        repeat(MAX_RETRY_COUNT) { attempt ->
            try {
                Log.d(TAG, "🚀 CDN 업로드 시작 (시도 ${attempt + 1}/$MAX_RETRY_COUNT)")
                Log.d(TAG, "📁 컨텍스트: ${mediaContext.type.name}/${mediaContext.contextId}")
                Log.d(TAG, "📝 ObjectKey: $objectKey")
                
                // 1. Pre-signed URL 생성
                val preSignedUrl = generatePreSignedUrl(
                    fileName = fileName,
                    contentType = contentType,
                    objectKey = objectKey,
                    mediaContext = mediaContext,
                    ownerUid = ownerUid
                )
                
                Log.d(TAG, "🔐 Pre-signed URL 생성 완료")
                
                // 2. GCS에 직접 업로드
                val uploadedSize = uploadToGcs(
                    uri = uri,
                    uploadUrl = preSignedUrl.uploadUrl,
                    contentType = contentType,
                    onProgress = onProgress
                )
                
                Log.d(TAG, "✅ CDN 업로드 성공: $fileName ($uploadedSize bytes)")
                
                // fileSize is the number of bytes actually written in this attempt, and
                // downloadUrl comes straight from the function response.
                return@withContext UploadResult.Success(
                    downloadUrl = preSignedUrl.downloadUrl,
                    fileSize = uploadedSize,
                    fileName = fileName
                )
                
            } catch (e: Exception) {
                lastException = e
                Log.w(TAG, "⚠️ CDN 업로드 실패 (시도 ${attempt + 1}): ${lastException?.message}")
                
                // No delay follows the last attempt. With 3 attempts the waits are 1000 ms after
                // the first failure and 2000 ms after the second, 3000 ms in total.
                if (attempt < MAX_RETRY_COUNT - 1) {
                    val delayMs = (attempt + 1) * 1000L
                    Log.d(TAG, "🔄 ${delayMs}ms 후 재시도...")
                    delay(delayMs)
                }
            }
        }
        
        // Reached only when every attempt threw.
        Log.e(TAG, "❌ CDN 업로드 최종 실패: $fileName", lastException)
        return@withContext UploadResult.Error(
            message = lastException?.message ?: "업로드 실패"
        )
    }
    
    /**
     * 여러 파일 배치 업로드
     */
    suspend fun uploadFiles(
        uris: List<Uri>,
        contentTypes: List<String>,
        mediaContext: MediaContext,
        onProgress: (Int, Int) -> Unit = { _, _ -> },
        onFileProgress: (String, Int) -> Unit = { _, _ -> }
    ): BatchUploadResult = withContext(Dispatchers.IO) {
        
        // Results keep the same order as uris, one entry per Uri.
        val results = mutableListOf<UploadResult>()
        val totalFiles = uris.size
        
        // Files are uploaded strictly in sequence; each file finishes, retries included, before
        // the next starts.
        uris.forEachIndexed { index, uri ->
            val contentType = contentTypes.getOrElse(index) { "application/octet-stream" }
            // When contentTypes is shorter than uris, the missing entries fall back to
            // application/octet-stream.
            val fileExtension = getFileExtension(contentType)
            
            // This name is built without an original file name, unlike the one uploadFile builds,
            // and is used only for logs and onFileProgress.
            val previewFileName = mediaContext.generateFileName(index, fileExtension)
            
            Log.d(TAG, "📁 배치 업로드 진행: ${index + 1}/$totalFiles - $previewFileName")
            
            // Passing originalFileName = null makes uploadFile look up the display name from the
            // Uri. Overall progress is (index * 100 + progress) / totalFiles; for example, with 4
            // files, the third (index 2) at 50% gives (200 + 50) / 4 = 62.
            val result = uploadFile(
                uri = uri,
                contentType = contentType,
                mediaContext = mediaContext,
                index = index,
                originalFileName = null,
                onProgress = { progress ->
                    onFileProgress(previewFileName, progress)
                    
                    // 전체 진행률 계산
                    val completedFiles = index
                    val currentProgress = (completedFiles * 100 + progress) / totalFiles
                    onProgress(index, currentProgress)
                }
            )
            
            // A failed file is recorded and the batch continues; nothing stops early.
            results.add(result)
            
            when (result) {
                is UploadResult.Success -> {
                    Log.d(TAG, "✅ 파일 업로드 완료: $previewFileName")
                }
                is UploadResult.Error -> {
                    Log.e(TAG, "❌ 파일 업로드 실패: $previewFileName - ${result.message}")
                }
            }
        }
        
        // Success and failure counts always add up to uris.size, because UploadResult has only
        // these two cases here.
        val successCount = results.count { it is UploadResult.Success }
        val failureCount = results.count { it is UploadResult.Error }
        
        Log.d(TAG, "🎉 배치 업로드 완료: 성공 $successCount, 실패 $failureCount")
        
        return@withContext BatchUploadResult(
            results = results,
            successCount = successCount,
            failureCount = failureCount
        )
    }
    
    /**
     * Cloud Function을 통해 Pre-signed URL 생성
     */
    private suspend fun generatePreSignedUrl(
        fileName: String,
        contentType: String,
        objectKey: String,
        mediaContext: MediaContext,
        ownerUid: String
    ): PreSignedUrlData = withContext(Dispatchers.IO) {
        
        // Every failure is logged and rethrown so that uploadFile's retry loop counts it as a
        // failed attempt.
        try {
            // MediaContext에서 mediaType 추출
            val mediaType = mediaContext.metadata["mediaType"] as? String ?: "images"
            
            // mediaType을 MediaKey로 변환
            val mediaKey = when (mediaType) {
                "images" -> "images"
                "videos" -> "videos"
                "audios" -> "audios"
                "documents" -> "documents"
                else -> "images"
            }
            
            // MediaKey를 동적 키로 사용하는 파라미터 구성
            val data = hashMapOf(
                "chatId" to mediaContext.contextId,
                "messageId" to (mediaContext.metadata["parentId"] as? String ?: "temp"),
                "contextType" to mediaContext.type.name,
                mediaKey to listOf(
                    mapOf(
                        "fileName" to fileName,
                        "contentType" to contentType
                    )
                )
            )
            
            // The payload carries chatId from contextId, messageId from metadata parentId (else
            // "temp"), and contextType. It also holds a one-element list of fileName and
            // contentType under mediaKey, which is the metadata mediaType when it is images,
            // videos, audios or documents, and images otherwise.
            Log.d(TAG, "🔧 Functions 호출: $FUNCTION_NAME")
            Log.d(TAG, "🗂️ MediaType: $mediaType → MediaKey: $mediaKey")
            Log.d(TAG, "📤 전송 데이터: $data")
            
            // await suspends until the callable finishes; a failed call throws and lands in the
            // catch below.
            val result = firebaseFunctions
                .getHttpsCallable(FUNCTION_NAME)
                .call(data)
                .await()
            
            // A response whose data is not a map is rejected.
            @Suppress("UNCHECKED_CAST")
            val responseData = result.data as? Map<String, Any?>
                ?: throw IllegalStateException("Invalid response from $FUNCTION_NAME")
                
            Log.d(TAG, "📥 응답 데이터 (전체): $responseData")
            Log.d(TAG, "📥 응답 키들: ${responseData.keys}")
            
            // Response parsing with fallback
            val uploadInstructions = (responseData["uploadInstructions"] as? List<*>)
                ?: (responseData[mediaKey] as? List<*>)  // 동적 MediaKey 사용
                ?: (responseData["images"] as? List<*>)  // 기본값 폴백
            
            // Keys are tried in order uploadInstructions, then mediaKey, then images, and the
            // first value that is a List is used; with none present the attempt fails.
            if (uploadInstructions == null) {
                Log.e(TAG, "❌ uploadInstructions를 찾을 수 없음!")
                Log.e(TAG, "❌ 시도한 키: uploadInstructions, $mediaKey, images")
                Log.e(TAG, "❌ 실제 응답: $responseData")
                throw IllegalStateException("No uploadInstructions or $mediaKey array in response")
            }
            
            Log.d(TAG, "📋 uploadInstructions 크기: ${uploadInstructions.size}")
            Log.d(TAG, "📋 uploadInstructions 내용: $uploadInstructions")
            
            // Only the first instruction is read, matching the single file sent in the request; an
            // element that is not a Map throws ClassCastException.
            @Suppress("UNCHECKED_CAST")
            val instructionMap = uploadInstructions.firstOrNull() as Map<String, Any?>?
            
            if (instructionMap == null) {
                Log.e(TAG, "❌ uploadInstructions 배열이 비어있음!")
                throw IllegalStateException("Empty uploadInstructions array in response")
            }
            
            Log.d(TAG, "📄 instruction 데이터: $instructionMap")
            
            // A missing or non-string uploadUrl fails the attempt, as does a missing downloadUrl
            // below.
            val uploadUrl = instructionMap["uploadUrl"] as? String
            if (uploadUrl == null) {
                Log.e(TAG, "❌ uploadUrl을 찾을 수 없음! instruction: $instructionMap")
                throw IllegalStateException("No uploadUrl in response")
            }
            
            val downloadUrl = instructionMap["downloadUrl"] as? String
            if (downloadUrl == null) {
                Log.e(TAG, "❌ downloadUrl을 찾을 수 없음! instruction: $instructionMap")
                throw IllegalStateException("No downloadUrl in response")
            }
            
            Log.d(TAG, "✅ Pre-signed URL 생성 성공")
            Log.d(TAG, "🔗 Upload URL: $uploadUrl")
            Log.d(TAG, "🔗 Download URL: $downloadUrl")
            
            return@withContext PreSignedUrlData(
                uploadUrl = uploadUrl,
                downloadUrl = downloadUrl
            )
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ Pre-signed URL 생성 실패", e)
            throw e
        }
    }
    
    /**
     * GCS에 직접 업로드
     */
    private suspend fun uploadToGcs(
        uri: Uri,
        uploadUrl: String,
        contentType: String,
        onProgress: (Int) -> Unit
    ): Long = withContext(Dispatchers.IO) {
        
        // Errors are logged and rethrown for the caller's retry loop.
        try {
            Log.d(TAG, "📤 GCS 직접 업로드 시작")
            Log.d(TAG, "📁 URI: $uri")
            Log.d(TAG, "📝 Content-Type: $contentType")
            
            // 파일 크기를 먼저 계산한 후 스트림으로 업로드
            val fileSize = context.contentResolver.openInputStream(uri)?.use { inputStream ->
                countBytes(inputStream)
            } ?: throw IllegalArgumentException("Cannot read file from URI: $uri")
            
            // fileSize comes from a full first read of the Uri, because
            // setFixedLengthStreamingMode needs the length before any byte is written. A Uri that
            // cannot be opened throws IllegalArgumentException.
            Log.d(TAG, "📏 원본 파일 크기: $fileSize bytes")
            
            val connection = URL(uploadUrl).openConnection() as HttpURLConnection
            try {
        
        connection.apply {
            requestMethod = "PUT"
            doOutput = true
            // With fixed-length streaming the body is not buffered in memory, and
            // HttpURLConnection throws if the bytes written differ from fileSize, for example when
            // the content changed between the two reads.
            setFixedLengthStreamingMode(fileSize)
            setRequestProperty("Content-Type", contentType)
            setRequestProperty("Content-Length", fileSize.toString())
            // Timeouts are 60 s to connect and 120 s per read, including the wait for the response
            // code.
            connectTimeout = 60_000
            readTimeout = 120_000
        }
        
        Log.d(TAG, "🔗 HTTP 연결 설정 완료")
        // Only the first 100 characters of the URL are logged.
        Log.d(TAG, "📡 업로드 URL: ${uploadUrl.take(100)}...")
        
        var totalWritten = 0L
        // The Uri is opened a second time for sending, because countBytes consumed the first
        // stream.
        connection.outputStream.use { outputStream ->
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: throw IllegalArgumentException("Cannot read file from URI: $uri")
            val buffer = ByteArray(CHUNK_SIZE)
            
            // 스트림을 청크 단위로 전송
            inputStream.use {
            while (true) {
                val chunkSize = inputStream.read(buffer)
                if (chunkSize == -1) break
                
                outputStream.write(buffer, 0, chunkSize)
                
                // Progress is a truncated integer percentage; for example, with fileSize 20000,
                // the first 8192-byte chunk gives 819200 / 20000 = 40.
                totalWritten += chunkSize
                // This is only reached when fileSize > 0, because an empty file leaves the loop
                // before any write. In that case onProgress is never called.
                val progress = (totalWritten * 100 / fileSize).toInt()
                onProgress(progress)
            }
            
            }
            outputStream.flush()
        }
        Log.d(TAG, "📤 실제 업로드된 바이트: $totalWritten")
        
        // Reading responseCode finishes the request and waits for the server's answer.
        val responseCode = connection.responseCode
        Log.d(TAG, "📊 업로드 응답 코드: $responseCode")
        
        // Only 200 and 204 count as success; any other code throws with the error body if one can
        // be read, which makes uploadFile retry.
        if (responseCode != 200 && responseCode != 204) {
            val errorMessage = try {
                connection.errorStream?.bufferedReader()?.use { it.readText() } ?: "No error details"
            } catch (e: Exception) {
                "Error reading response: ${e.message}"
            }
            throw RuntimeException("Upload failed with HTTP $responseCode: $errorMessage")
        }
        
        val uploadedSize = totalWritten
        Log.d(TAG, "✅ GCS 업로드 성공")
        Log.d(TAG, "📊 원본: $fileSize bytes, 업로드: $uploadedSize bytes")
        
        // 데이터 무결성 검증
        if (fileSize != uploadedSize) {
            // A size mismatch only logs a warning; the written byte count is still returned.
            Log.w(TAG, "⚠️ 파일 크기 불일치! 데이터 손실 가능성")
        }
        
        return@withContext uploadedSize
            } finally {
                // Runs on success and on every exception after the connection is opened.
                connection.disconnect()
            }
        
        } catch (e: Exception) {
            Log.e(TAG, "❌ GCS 업로드 실패", e)
            throw e
        }
    }
    
    /**
     * Reads the stream to its end and returns the byte count; the stream is left consumed, and
     * closing it is up to the caller's use block.
     */
    private fun countBytes(inputStream: InputStream): Long {
        val buffer = ByteArray(CHUNK_SIZE)
        var count = 0L
        while (true) {
            val read = inputStream.read(buffer)
            if (read == -1) return count
            count += read
        }
    }
    
    /**
     * URI에서 원본 파일명 추출
     */
    private fun getOriginalFileName(uri: Uri, context: Context): String? {
        // For content Uris, the provider's DISPLAY_NAME is tried first. Otherwise, or when it is
        // missing, the part of the path after the last slash is used, so "/storage/a/photo.jpg"
        // gives "photo.jpg". A path without a slash is kept whole, and a null path gives null.
        var fileName: String? = null
        
        try {
            if (uri.scheme == "content") {
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (displayNameIndex != -1) {
                            fileName = cursor.getString(displayNameIndex)
                        }
                    }
                }
            }
            
            if (fileName == null) {
                fileName = uri.path
                val cut = fileName?.lastIndexOf('/') ?: -1
                if (cut != -1) {
                    fileName = fileName?.substring(cut + 1)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to extract original filename", e)
            // Any exception during the query yields null instead of failing the upload.
            return null
        }
        
        return fileName
    }
    
    /**
     * MIME 타입에서 파일 확장자 추출
     */
    private fun getFileExtension(mimeType: String): String {
        // The platform MimeTypeMap is tried first; a null or empty result falls back to the fixed
        // table, and unknown types get "dat".
        val mimeTypeMap = MimeTypeMap.getSingleton()
        return mimeTypeMap.getExtensionFromMimeType(mimeType)?.takeIf { it.isNotEmpty() }
            ?: when (mimeType) {
                "image/jpeg" -> "jpg"
                "image/png" -> "png"
                "image/gif" -> "gif"
                "image/webp" -> "webp"
                "video/mp4" -> "mp4"
                "video/quicktime" -> "mov"
                "video/webm" -> "webm"
                "audio/mpeg" -> "mp3"
                "audio/wav" -> "wav"
                "audio/aac" -> "aac"
                "audio/x-m4a" -> "m4a"
                "application/pdf" -> "pdf"
                "text/plain" -> "txt"
                "application/msword" -> "doc"
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> "docx"
                "application/vnd.ms-excel" -> "xls"
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> "xlsx"
                "application/vnd.ms-powerpoint" -> "ppt"
                "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> "pptx"
                else -> "dat"
            }
    }
}
