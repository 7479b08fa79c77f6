package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Audiotrack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AudioAttachmentItem(
    private val pickAudios: ManagedActivityResultLauncher<String, List<Uri>>,
    private val audios: MutableState<List<Uri>>
):
    @Composable LazyItemScope.() -> Unit {
    @Composable override fun LazyItemScope.invoke() {
        // The wildcard accepts any audio subtype. Count is null while no audio is attached, and
        // the button is never disabled here.
        AttachmentButton(
            Icons.Outlined.Audiotrack,
            "Audio",
            onClick = { pickAudios.launch("audio/*") },
            count = audios.value.size.takeIf { it > 0 },
        )
    }
}
