/*
 * Describes one processed media item alongside its original URI. Width, height and duration
 * default to zero when they are not given.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri

data class ProcessedMedia(
    val uri: Uri,
    val originalUri: Uri,
    val type: MediaType,
    val size: Long,
    val width: Int = 0,
    val height: Int = 0,
    val duration: Long = 0,
    val title: String = "",
    val thumbnailUri: Uri? = null
)
