package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File

// Generates a thumbnail for the picked video and exposes it as a content URI.
internal suspend fun pickVideoThumb(
    context: Context,
    uri: Uri,
    tempMap: MutableMap<Uri, File>,
    videoThumb: MutableState<Uri?>
) {
    // When no thumbnail file is produced, videoThumb keeps its earlier value.
    val thumbFile = generateVideoThumbFile(context, uri) ?: return
    // Recorded under the video URI before videoThumb is updated.
    registerTemp(tempMap, uri, thumbFile)
    videoThumb.value = fileToContentUri(context, thumbFile)
}
