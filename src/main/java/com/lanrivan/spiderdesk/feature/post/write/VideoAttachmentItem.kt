/*
 * A composable LazyItemScope function for the video button. A click passes the single-item picker
 * and the videos state to launchVideoPicker, and the button's state follows that list.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VideoAttachmentItem(
    private val pickVideoSingle: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val videos: MutableState<List<Uri>>
):
    @Composable LazyItemScope.() -> Unit {
    @Composable override fun LazyItemScope.invoke() {
        AttachmentButton(
            Icons.Outlined.Movie,
            "Video",
            onClick = { launchVideoPicker(pickVideoSingle, videos) },
            enabled = videos.value.isEmpty(),
            count = videos.value.size.takeIf { it > 0 },
        )
    }
}
