/*
 * Shows the chosen image URIs in a thumbnail row. It removes an image from the shared list, or
 * opens the media viewer state at the tapped image.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.MediaEntryFactory

@Composable
fun PostWriteThumbRowContent(
    images: MutableState<List<Uri>>,
    mediaViewerItems: MutableState<List<MediaEntry>>,
    mediaViewerStartIndex: MutableState<Int>,
) {
    // onRemove drops every entry equal to the URI, so duplicates all go. onClick turns the whole
    // list into image entries and sets the start index: the third of four images gives index 2.
    // indexOf returns -1 if the URI is not in the list.
    ThumbRow(
        items = images.value,
        onRemove = { u -> images.value = images.value.filterNot { it == u } },
        onClick = { uri ->
            val idx = images.value.indexOf(uri)
            val items = images.value.map { MediaEntryFactory.createImage(it.toString()) }
            mediaViewerItems.value = items
            mediaViewerStartIndex.value = idx
        }
    )
}
