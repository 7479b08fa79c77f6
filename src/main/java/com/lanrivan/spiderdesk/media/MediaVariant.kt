/*
 * One rendition of a media file: quality label, URL and size, defaulting to empty or zero.
 */
package com.lanrivan.spiderdesk.media

data class MediaVariant(
    val quality: String = "",
    val url: String = "",
    val size: Long = 0
)
