package com.lanrivan.spiderdesk.media.compression

/**
 * Image compression settings: the longest allowed sides in pixels, the target file size in KB,
 * the thumbnail side in pixels and its size limit in KB, the first JPEG quality tried, and how
 * to trade quality against size.
 */
data class ImagePreset(
    val imageMaxWidth: Int,
    val imageMaxHeight: Int,
    val imageMaxSize: Int,
    val thumbnailSize: Int,
    val thumbnailMaxSize: Int,
    val initialQuality: Int,
    val strategy: CompressionStrategy
) {
    /** The thumbnail side in pixels. */
    @JvmName("thumbnailSidePx")
    fun getThumbnailSize(): Int = thumbnailSize

    /** JPEG quality for thumbnails: the preset's first quality. */
    fun getThumbnailQuality(): Int = initialQuality
}
