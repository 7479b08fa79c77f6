/*
 * A composable LazyItemScope function for the capture button. A click only sets
 * showCaptureSelector to true, so any code that reads that state does the capturing.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CaptureAttachmentItem(
    private val showCaptureSelector: MutableState<Boolean>,
    private val videos: MutableState<List<Uri>>
):
    @Composable LazyItemScope.() -> Unit {
    @Composable override fun LazyItemScope.invoke() {
        AttachmentButton(
            Icons.Outlined.Videocam,
            "Capture",
            onClick = remember { { showCaptureSelector.value = true } },
            enabled = videos.value.isEmpty(),
        )
    }
}
