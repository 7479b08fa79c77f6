/*
 * Declares suspending uploads of an original URI, a TranscodeResult or a thumbnail file.
 */
package com.lanrivan.spiderdesk.media.api

import android.net.Uri
import java.io.File

interface UploadRepository {
    suspend fun uploadOriginal(uri: Uri, mime: String, sizeBytes: Long): UploadResponse
    suspend fun upload(result: TranscodeResult): UploadResponse
    suspend fun uploadThumbnail(file: File): String
}
