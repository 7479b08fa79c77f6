/*
 * Builds a MediaEntry for each media type with a fixed or default mimeType and only the fields
 * that type uses; other fields keep the constructor defaults. Image and video entries default
 * cdnOptimized to true, while audio and document entries leave it at the constructor's false.
 * Nothing here reads the URL, so the MIME type does not follow the file extension.
 */
package com.lanrivan.spiderdesk.ui.components.media

/**
 * Factory for creating different types of media entries
 */
object MediaEntryFactory {
    
    /**
     * Create image entry with optimal defaults
     */
    fun createImage(
        url: String,
        thumbnailUrl: String? = null,
        width: Int = 0,
        height: Int = 0,
        cdnOptimized: Boolean = true
    ): MediaEntry {
        // Always image/jpeg, so a PNG URL still gets that type; with width and height left at 0,
        // getAspectRatio returns 1.
        return MediaEntry(
            type = MediaType.IMAGE,
            url = url,
            thumbnailUrl = thumbnailUrl,
            width = width,
            height = height,
            mimeType = "image/jpeg",
            cdnOptimized = cdnOptimized
        )
    }
    
    /**
     * Create video entry with optimal defaults
     */
    fun createVideo(
        url: String,
        thumbnailUrl: String? = null,
        durationMs: Long = 0,
        width: Int = 0,
        height: Int = 0,
        preset: VideoPreset = VideoPreset.MOBILE,
        cdnOptimized: Boolean = true
    ): MediaEntry {
        // Always video/mp4; the preset is passed through and defaults to MOBILE.
        return MediaEntry(
            type = MediaType.VIDEO,
            url = url,
            thumbnailUrl = thumbnailUrl,
            durationMs = durationMs,
            width = width,
            height = height,
            mimeType = "video/mp4",
            cdnOptimized = cdnOptimized,
            videoPreset = preset
        )
    }
    
    /**
     * Create audio entry
     */
    fun createAudio(
        url: String,
        title: String? = null,
        durationMs: Long = 0,
        sizeBytes: Long = 0
    ): MediaEntry {
        return MediaEntry(
            type = MediaType.AUDIO,
            url = url,
            title = title,
            durationMs = durationMs,
            sizeBytes = sizeBytes,
            mimeType = "audio/mpeg"
        )
    }
    
    /**
     * Create document entry
     */
    fun createDocument(
        url: String,
        title: String? = null,
        sizeBytes: Long = 0,
        mimeType: String = "application/pdf"
    ): MediaEntry {
        // The only factory whose MIME type the caller can set.
        return MediaEntry(
            type = MediaType.DOCUMENT,
            url = url,
            title = title,
            sizeBytes = sizeBytes,
            mimeType = mimeType
        )
    }
}
