/*
 * Extension on ChatRepository that, on the IO dispatcher, asks the generateUploadUrl callable for
 * an upload URL and a download URL, passes the image Uri and upload URL to
 * uploadImageDirectlyToCDN, then returns the download URL.
 */
package com.lanrivan.spiderdesk.data

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// Single image CDN upload function (Firebase Functions)
suspend fun ChatRepository.uploadSingleImageToCDN(fileName: String, contentType: String, uri: Uri): String {
    return withContext(Dispatchers.IO) {
        // 1. Cloud Functions에서 업로드 URL 생성
        val data = hashMapOf(
            "fileName" to fileName,
            "contentType" to contentType
        )

        // await suspends until the callable finishes, and a failed call throws to the caller.
        val result = firebaseFunctions
            .getHttpsCallable("generateUploadUrl")
            .call(data)
            .await()

        // A missing or non-string field throws before any upload starts, so a download URL is
        // returned only after uploadImageDirectlyToCDN returns.
        @Suppress("UNCHECKED_CAST")
        val responseData = result.data as? Map<String, Any>
            ?: throw Exception("Invalid response from generateUploadUrl")
        val uploadUrl = responseData["uploadUrl"] as? String
            ?: throw Exception("No upload URL received")
        val downloadUrl = responseData["downloadUrl"] as? String
            ?: throw Exception("No download URL received")

        // 2. 실제 이미지를 CDN에 업로드
        uploadImageDirectlyToCDN(uri, uploadUrl, contentType)

        // 3. 업로드 완료 후 다운로드 URL 반환
        downloadUrl
    }
}
