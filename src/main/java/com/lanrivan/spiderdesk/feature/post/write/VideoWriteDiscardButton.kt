/*
 * Discard action for the video write screen. A click hides the discard prompt, passes tempMap to
 * cleanupAllTemp, then calls onBack(false) to leave without posting.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.io.File

internal class VideoWriteDiscardButton(
    private val onBack: (Boolean) -> Unit,
    private val showDiscard: MutableState<Boolean>,
    private val tempMap: MutableMap<Uri, File>,
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = { showDiscard.value = false; cleanupAllTemp(tempMap); onBack(false) }, content = ComposableSingletonsVideoWriteScreenKt.lambda1)
    }
}
