/*
 * Removes one URI from the shared image list by assigning a new list, and minus drops only its
 * first match.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.runtime.MutableState

/** 이미지 제거 */
class StoryWriteRemoveImageAction(
    val uri: Uri,
    val images: MutableState<List<Uri>>
) : () -> Unit {

    override fun invoke() {
        images.value = images.value - uri
    }
}
