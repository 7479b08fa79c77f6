/*
 * Pairs a thumbnail size label with its URL; both default to empty strings.
 */
package com.lanrivan.spiderdesk.media

data class MediaThumbnail(
    val size: String = "",
    val url: String = ""
)
