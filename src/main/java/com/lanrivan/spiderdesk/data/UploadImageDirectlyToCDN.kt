/*
 * Reads a content URI fully into memory and sends those bytes as the body of a single HTTP PUT to
 * the given upload URL. On status 200 or 204 it returns the number of bytes sent. Any other status
 * reads the server's error body into an exception. Every failure is logged and rethrown. It runs
 * on the IO dispatcher as a ChatRepository extension, using the repository's context to reach the
 * content resolver.
 */
package com.lanrivan.spiderdesk.data

import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "ChatRepository"

/**
 * CDN에 이미지를 직접 업로드
 */
internal suspend fun ChatRepository.uploadImageDirectlyToCDN(
    uri: Uri,
    uploadUrl: String,
    contentType: String
): Int = withContext(Dispatchers.IO) {
    try {
        Log.d(TAG, "📤 CDN 직접 업로드 시작: $uri → $uploadUrl")

        // 1. URI에서 바이트 데이터 읽기
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw Exception("Cannot open input stream for URI: $uri")

        // The whole image is held in memory, and `use` closes the stream even if reading throws.
        val imageBytes = inputStream.use { it.readBytes() }
        Log.d(TAG, "📏 이미지 크기: ${imageBytes.size} bytes")

        // 2. CDN에 직접 업로드
        val url = URL(uploadUrl)
        val connection = url.openConnection() as HttpURLConnection

        // HTTP 설정
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", contentType)
        // Content-Length is set to exactly imageBytes.size, because the full array is written
        // below in one call.
        connection.setRequestProperty("Content-Length", imageBytes.size.toString())

        Log.d(TAG, "📊 업로드 요청 헤더 - Content-Type: $contentType, Content-Length: ${imageBytes.size}")

        // 3. 바이너리 데이터 전송
        connection.outputStream.use { outputStream ->
            outputStream.write(imageBytes)
            outputStream.flush()
        }

        // 4. 응답 확인
        val responseCode = connection.responseCode
        Log.d(TAG, "📊 업로드 응답: $responseCode")

        // Only 200 and 204 count as success, so a 201 or any redirect code takes the error branch.
        if (responseCode == HttpURLConnection.HTTP_OK ||
            responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
            Log.d(TAG, "✅ CDN 직접 업로드 성공")
            // The result is the local byte count, not anything parsed from the response; for
            // example, a 2048-byte file returns 2048.
            return@withContext imageBytes.size
        } else {
            // 에러 응답 읽기
            val errorResponse = connection.errorStream?.let { errorStream ->
                try {
                    // errorStream can be null, which falls back to fixed text; a failed read
                    // becomes a message, so the original status code is still reported.
                    errorStream.bufferedReader().readText()
                } catch (e: Exception) {
                    "Error reading error response: ${e.message}"
                }
            } ?: "No error response body"

            Log.e(TAG, "❌ HTTP $responseCode 에러 응답: $errorResponse")
            Log.e(TAG, "❌ 요청 URL: $uploadUrl")
            Log.e(TAG, "❌ Content-Type: $contentType")
            Log.e(TAG, "❌ Content-Length: ${imageBytes.size}")

            // This is thrown inside the try, so the outer handler logs it a second time before it
            // reaches the caller.
            throw Exception("Upload failed with response code: $responseCode - $errorResponse")
        }

    } catch (e: Exception) {
        Log.e(TAG, "❌ CDN 직접 업로드 실패", e)
        // The same exception object is rethrown, so callers see its original type and message.
        throw e
    }
}
