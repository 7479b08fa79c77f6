package com.lanrivan.spiderdesk.media

/**
 * Upload Metadata
 */
data class UploadMetadata(
    val uploadId: String = "",
    val startedAt: Long = 0L,
    val completedAt: Long = 0L
)
