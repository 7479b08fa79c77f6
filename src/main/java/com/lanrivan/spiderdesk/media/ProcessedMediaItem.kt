package com.lanrivan.spiderdesk.media

/**
 * One processed and uploaded media file. cdnOriginalUrl and cdnThumbnailUrl are null when that
 * upload failed or no thumbnail was made; status and error tell how processing ended.
 */
data class ProcessedMediaItem(
    val type: MediaType,
    val originalUri: String,
    val cdnOriginalUrl: String? = null,
    val cdnThumbnailUrl: String? = null,
    val originalSize: Long = 0L,
    val compressedSize: Long = 0L,
    val compressionRatio: Int = 0,
    val resolution: Pair<Int, Int> = Pair(0, 0),
    val fileName: String = "",
    val durationMs: Long = 0L,
    val id: String = "",
    val localOriginalPath: String? = null,
    val thumbnailCacheHash: String? = null,
    val originalCacheHash: String? = null,
    val originalMimeType: String? = null,
    val metadata: Map<String, Any> = emptyMap(),
    val processedAt: Long = System.currentTimeMillis(),
    val status: ProcessingStatus = ProcessingStatus.SUCCESS,
    val error: String? = null
)
