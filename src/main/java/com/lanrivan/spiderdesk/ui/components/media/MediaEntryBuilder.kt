/*
 * Collects MediaEntry fields through chained setters and turns them into an immutable entry in
 * build. Each setter changes the builder's private state and returns the same builder via apply,
 * so calls can be chained in any order, and a later call to the same setter overwrites the earlier
 * value. Metadata is the exception: both overloads add to one shared map rather than replacing it.
 */
package com.lanrivan.spiderdesk.ui.components.media

/**
 * Builder class for creating media entries
 */
class MediaEntryBuilder {
    /**
     * Apart from type and url, which MediaEntry requires, every default matches the constructor's,
     * so leaving a setter uncalled gives the same entry as omitting that argument.
     */
    private var type: MediaType = MediaType.IMAGE
    private var url: String = ""
    private var thumbnailUrl: String? = null
    private var title: String? = null
    private var description: String? = null
    private var durationMs: Long = 0L
    private var sizeBytes: Long = 0L
    private var width: Int = 0
    private var height: Int = 0
    private var mimeType: String = "application/octet-stream"
    private var cdnOptimized: Boolean = false
    private var videoPreset: VideoPreset = VideoPreset.MOBILE
    private var metadata: MutableMap<String, Any> = mutableMapOf()
    
    fun type(type: MediaType) = apply { this.type = type }
    fun url(url: String) = apply { this.url = url }
    fun thumbnailUrl(thumbnailUrl: String?) = apply { this.thumbnailUrl = thumbnailUrl }
    fun title(title: String?) = apply { this.title = title }
    fun description(description: String?) = apply { this.description = description }
    fun duration(durationMs: Long) = apply { this.durationMs = durationMs }
    fun size(sizeBytes: Long) = apply { this.sizeBytes = sizeBytes }
    fun resolution(width: Int, height: Int) = apply { 
        this.width = width
        this.height = height 
    }
    fun mimeType(mimeType: String) = apply { this.mimeType = mimeType }
    fun cdnOptimized(optimized: Boolean) = apply { this.cdnOptimized = optimized }
    fun videoPreset(preset: VideoPreset) = apply { this.videoPreset = preset }
    fun metadata(key: String, value: Any) = apply { this.metadata[key] = value }
    fun metadata(metadata: Map<String, Any>) = apply { this.metadata.putAll(metadata) }
    
    /**
     * toMap copies the map, so metadata added after build does not reach entries already built.
     */
    fun build(): MediaEntry {
        return MediaEntry(
            type = type,
            url = url,
            thumbnailUrl = thumbnailUrl,
            title = title,
            description = description,
            durationMs = durationMs,
            sizeBytes = sizeBytes,
            width = width,
            height = height,
            mimeType = mimeType,
            cdnOptimized = cdnOptimized,
            videoPreset = videoPreset,
            metadata = metadata.toMap()
        )
    }
}
