package com.lanrivan.spiderdesk.media

import android.net.Uri
import android.webkit.MimeTypeMap
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.upload.UploadResult
import java.io.File
import java.security.MessageDigest

/**
 * Uploads one processed file through [CdnUploadService.uploadFile]. A local file is stored under
 * the SHA-256 of its bytes (plus "_thumb" for a thumbnail), so the same content gets the same
 * name. Thumbnails are JPEG; other files take the type their extension gives, else one by [type].
 */
suspend fun CdnUploadService.uploadWithHash(
    uri: Uri,
    mediaContext: MediaContext,
    index: Int,
    type: MediaType,
    isThumbnail: Boolean
): UploadResult {
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.lowercase().orEmpty()
    val contentType = if (isThumbnail) "image/jpeg" else
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: when (type) {
            MediaType.IMAGE -> "image/jpeg"
            MediaType.VIDEO -> "video/mp4"
            MediaType.AUDIO -> "audio/mp4"
            else -> "application/octet-stream"
        }
    val folder = when (type) {
        MediaType.IMAGE -> "images"
        MediaType.VIDEO -> "videos"
        MediaType.AUDIO -> "audios"
        else -> "documents"
    }
    val file = uri.path?.let { File(it) }?.takeIf { uri.scheme == "file" && it.isFile }
    val hash = file?.let { f ->
        val digest = MessageDigest.getInstance("SHA-256")
        f.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    }
    val name = hash?.let { if (isThumbnail) "${it}_thumb" else it }
    return uploadFile(
        uri = uri,
        contentType = contentType,
        mediaContext = mediaContext.copy(metadata = mediaContext.metadata + ("mediaType" to folder)),
        index = index,
        originalFileName = name?.let { if (extension.isEmpty()) it else "$it.$extension" }
    )
}
