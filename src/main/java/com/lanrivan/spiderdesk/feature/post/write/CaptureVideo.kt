/*
 * Records a just-captured video as the post's only video, along with its thumbnail and duration.
 * Both the captured file and the generated thumbnail file are registered in the temp map.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File

private suspend fun captureVideo(
    context: Context,
    pending: TempFile,
    videosDelegate: MutableState<List<Uri>>,
    tempMap: MutableMap<Uri, File>,
    videoThumbsDelegate: MutableState<List<Uri>>,
    videoDurationsDelegate: MutableState<List<Long>>,
) {
    // A duration that cannot be read is stored as 0.
    val duration = extractVideoDurationMs(context, pending.uri) ?: 0L
    val thumbFile = generateVideoThumbFile(context, pending.uri)
    // Replaces any earlier video rather than appending to it.
    videosDelegate.value = listOf(pending.uri)
    tempMap.registerTemp(pending)
    // The list is empty when no thumbnail could be generated.
    videoThumbsDelegate.value =
        listOfNotNull(thumbFile?.let { fileToContentUri(context, it) })
    thumbFile?.let {
        tempMap.registerTemp(TempFile(fileToContentUri(context, it), it))
    }
    videoDurationsDelegate.value = listOf(duration)
}
