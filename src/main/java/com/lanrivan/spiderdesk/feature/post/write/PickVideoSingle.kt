/*
 * Sets a picked video as the post's only video, along with its thumbnail and duration. Only the
 * generated thumbnail, not the picked video itself, is registered in the temp map.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File

private suspend fun pickVideoSingle(
    context: Context,
    uri: Uri,
    videosDelegate: MutableState<List<Uri>>,
    videoThumbsDelegate: MutableState<List<Uri>>,
    tempMap: MutableMap<Uri, File>,
    videoDurationsDelegate: MutableState<List<Long>>,
) {
    val thumb = generateVideoThumbFile(context, uri)
    // A duration that cannot be read becomes 0.
    val duration = extractVideoDurationMs(context, uri) ?: 0L
    // Replaces any earlier selection rather than appending to it.
    videosDelegate.value = listOf(uri)
    videoThumbsDelegate.value =
        listOfNotNull(thumb?.let { fileToContentUri(context, it) })
    thumb?.let {
        tempMap.registerTemp(TempFile(fileToContentUri(context, it), it))
    }
    videoDurationsDelegate.value = listOf(duration)
}
