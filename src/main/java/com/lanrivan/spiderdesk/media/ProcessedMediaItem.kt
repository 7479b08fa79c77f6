package com.lanrivan.spiderdesk.media

import android.net.Uri

/**
 * Only thumbnailUrl may be null; durationMs is 0 when not passed.
 */
data class ProcessedMediaItem(
    val type: MediaType,
    val originalUri: Uri,
    val downloadUrl: String,
    val thumbnailUrl: String? = null,
    val originalSize: Long,
    val compressedSize: Long,
    val compressionRatio: Int,
    val resolution: Pair<Int, Int>,
    val fileName: String,
    val durationMs: Long = 0L
)
