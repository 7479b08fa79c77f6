/*
 * Click action that opens a media viewer at one image by filling shared viewer states.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.MediaEntryFactory

/** 뷰어 열기 액션 */
class StoryWriteOpenViewerAction(
    val index: Int,
    val images: MutableState<List<Uri>>,
    val mediaViewerItems: MutableState<List<MediaEntry>>,
    val mediaViewerStartIndex: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        // Rebuilt from the current images on each call, in order, so index picks the same picture.
        mediaViewerItems.value = images.value.map { MediaEntryFactory.createImage(it.toString()) }
        mediaViewerStartIndex.value = index
    }
}
