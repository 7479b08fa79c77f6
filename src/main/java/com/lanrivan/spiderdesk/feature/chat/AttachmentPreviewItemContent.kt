/*
 * Builds the lazy-list item body for one position by looking up its URI in items and rendering
 * AttachmentPreviewItem labelled "audio" with a short caption. Removal goes through
 * AttachmentPreviewAudioRemove, so the list's onRemove receives (uri, "audio").
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class AttachmentPreviewItemContent(
    private val items: List<Uri>,
    private val onRemove: (Uri, String) -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
    // index must lie inside items, or items[index] throws IndexOutOfBoundsException, so items must
    // be the same list the lazy list counts.
    val uri = items[index]
    AttachmentPreviewItem(
        uri = uri,
        label = "audio",
        onRemove = AttachmentPreviewAudioRemove(onRemove, uri),
    ) {
        Spacer(Modifier.width(4.dp))
        // maxLines = 1 with Ellipsis keeps the caption on one line and cuts any overflow with an
        // ellipsis.
        Text("음성", style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
}
