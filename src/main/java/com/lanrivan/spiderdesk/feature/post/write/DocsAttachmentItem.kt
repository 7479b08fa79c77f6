/*
 * A composable LazyItemScope function for the document attachment button. A click launches
 * pickDocs with the whole docMimeTypes array as its filter, and the badge shows how many URIs the
 * docs state holds.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DocsAttachmentItem(
    private val pickDocs: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val docMimeTypes: Array<String>,
    private val docs: MutableState<List<Uri>>
):
    @Composable LazyItemScope.() -> Unit {
    @Composable override fun LazyItemScope.invoke() {
        AttachmentButton(
            Icons.Outlined.Description,
            "Docs",
            onClick = { pickDocs.launch(docMimeTypes) },
            count = docs.value.size.takeIf { it > 0 },
        )
    }
}
