package com.lanrivan.spiderdesk.media.compression.video

import java.io.File

/**
 * Result of preparing a video for upload. Success.compressed is a temporary file the caller
 * deletes; original is the source file.
 */
sealed class VideoCompressionResult {
    data class Success(
        val compressed: File,
        val original: File,
        val compressedSizeBytes: Long,
        val originalSizeBytes: Long,
        val compressionRatio: Int,
        val isDurationReduced: Boolean
    ) : VideoCompressionResult()

    data class Failure(val error: String) : VideoCompressionResult()
}
