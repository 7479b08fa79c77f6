package com.lanrivan.spiderdesk.ui.components.media

/**
 * Media entry that defines content to display
 */
data class MediaEntry(
    val type: MediaType,
    val url: String,
    val thumbnailUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val durationMs: Long = 0L,
    val sizeBytes: Long = 0L,
    val width: Int = 0,
    val height: Int = 0,
    val mimeType: String = "application/octet-stream",
    val cdnOptimized: Boolean = false, // Whether this URL is already CDN optimized
    val videoPreset: VideoPreset = VideoPreset.MOBILE, // Video-specific preset
    val metadata: Map<String, Any> = emptyMap()
) {
    /**
     * Check if this media is an image
     */
    fun isImage(): Boolean = type == MediaType.IMAGE
    
    /**
     * Check if this media is a video
     */
    fun isVideo(): Boolean = type == MediaType.VIDEO
    
    /**
     * Check if this media is an audio
     */
    fun isAudio(): Boolean = type == MediaType.AUDIO
    
    /**
     * Check if this media is a document
     */
    fun isDocument(): Boolean = type == MediaType.DOCUMENT
    
    /**
     * Get aspect ratio if dimensions are available
     */
    fun getAspectRatio(): Float {
        // Falls back to 1:1 when either side is zero or negative, so this never divides by zero;
        // 1920x1080 gives about 1.78.
        return if (width > 0 && height > 0) {
            width.toFloat() / height.toFloat()
        } else {
            1f // Default 1:1 aspect ratio
        }
    }
    
    /**
     * Get formatted size string
     */
    fun getFormattedSize(): String {
        return when {
            // Units are powers of 1024 and integer division truncates, so 1536 bytes gives "1KB"
            // and 1572864 gives "1MB".
            sizeBytes < 1024 -> "${sizeBytes}B"
            sizeBytes < 1024 * 1024 -> "${(sizeBytes / 1024).toInt()}KB"
            else -> "${(sizeBytes / (1024 * 1024)).toInt()}MB"
        }
    }
    
    /**
     * Get formatted duration for video/audio
     */
    fun getFormattedDuration(): String {
        // Zero or negative durations show "00:00". Minutes never roll over into hours, so 3725000
        // ms gives "62:05".
        if (durationMs <= 0) return "00:00"
        val totalSeconds = (durationMs / 1000).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}

/**
 * Extension functions for list of MediaEntry
 */
fun List<MediaEntry>.filterByType(type: MediaType): List<MediaEntry> {
    return this.filter { it.type == type }
}

fun List<MediaEntry>.imagesOnly(): List<MediaEntry> {
    return this.filterByType(MediaType.IMAGE)
}

fun List<MediaEntry>.videosOnly(): List<MediaEntry> {
    return this.filterByType(MediaType.VIDEO)
}

fun List<MediaEntry>.totalSize(): Long {
    // An empty list sums to 0.
    return this.sumOf { it.sizeBytes }
}

fun List<MediaEntry>.totalDuration(): Long {
    return this.sumOf { it.durationMs }
}
