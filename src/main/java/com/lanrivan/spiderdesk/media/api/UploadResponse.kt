/*
 * Describes an uploaded item, where width, height and codec may be null.
 */
package com.lanrivan.spiderdesk.media.api

data class UploadResponse(
    val url: String,
    val mimeType: String,
    val width: Int?,
    val height: Int?,
    val codec: VideoCodec?,
    val sizeBytes: Long
)
