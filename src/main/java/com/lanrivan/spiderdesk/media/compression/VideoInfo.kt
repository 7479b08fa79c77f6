package com.lanrivan.spiderdesk.media.compression

/**
 * A video track's properties: size in pixels, duration in whole seconds, bit rate in bit/s,
 * frame rate and MIME type ("unknown" when it could not be read).
 */
data class VideoInfo(
    val width: Int,
    val height: Int,
    val duration: Long,
    val bitrate: Int,
    val frameRate: Int,
    val codec: String
)
