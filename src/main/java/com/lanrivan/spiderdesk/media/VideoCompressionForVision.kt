package com.lanrivan.spiderdesk.media

import android.net.Uri
import com.lanrivan.spiderdesk.media.compression.VideoCompressResult
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import com.lanrivan.spiderdesk.media.compression.video.VideoCompressionResult
import java.io.File

/**
 * Compresses a video for upload into a temporary file. When the video needs no compression, a
 * local source file is copied; a content URI that needs none is reported as a failure, so the
 * caller uploads the source itself. The duration is never shortened.
 */
suspend fun VideoCompressor.compressForVision(uri: Uri): VideoCompressionResult {
    val output = File.createTempFile("vision_", ".mp4")
    val source = uri.path?.let { File(it) }?.takeIf { uri.scheme == "file" }
    return when (val result = compressVideo(uri, output)) {
        is VideoCompressResult.Success -> {
            if (result.outputUri == uri) {
                if (source == null || !source.isFile) {
                    output.delete()
                    return VideoCompressionResult.Failure("No local copy of $uri")
                }
                source.copyTo(output, overwrite = true)
            }
            VideoCompressionResult.Success(
                compressed = output,
                original = source ?: output,
                compressedSizeBytes = output.length(),
                originalSizeBytes = result.originalSize,
                compressionRatio = result.compressionRatio,
                isDurationReduced = false
            )
        }
        is VideoCompressResult.Error -> {
            output.delete()
            VideoCompressionResult.Failure(result.message)
        }
    }
}
