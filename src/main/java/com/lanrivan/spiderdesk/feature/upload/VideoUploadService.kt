package com.lanrivan.spiderdesk.feature.upload

import android.content.Context
import android.net.Uri
import com.lanrivan.spiderdesk.media.compression.VideoCompressResult
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Compresses the video at the given [uri] into the cache directory and returns
 * the compressed file's uri string, or the original uri string if compression fails.
 */
@Singleton
class VideoUploadService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val videoCompressor: VideoCompressor,
) {
    /**
     * A compression Error returns the original uri string, so callers can tell the fallback apart
     * only by comparing it with the input.
     */
    suspend fun uploadVideo(uri: Uri): String {
        // Two calls in the same millisecond get the same file name, and nothing here deletes the
        // file.
        val destination = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.mp4")

        // Progress updates are ignored.
        return when (val result = videoCompressor.compressVideo(uri, destination, { })) {
            is VideoCompressResult.Success -> result.outputUri.toString()
            is VideoCompressResult.Error -> uri.toString()
        }
    }
}
