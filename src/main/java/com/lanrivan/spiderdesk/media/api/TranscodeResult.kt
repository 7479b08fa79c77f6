/*
 * Holds a transcode's output file plus its MIME type, codec, dimensions, duration and size.
 */
package com.lanrivan.spiderdesk.media.api

import java.io.File

data class TranscodeResult(
    val file: File,
    val mimeType: String,
    val codec: VideoCodec,
    val width: Int,
    val height: Int,
    val durationMs: Long,
    val sizeBytes: Long
)
