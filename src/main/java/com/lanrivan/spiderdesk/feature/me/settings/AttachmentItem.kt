/*
 * Draws one attachment thumbnail, chosen by index from a list of image Uris, with a close button
 * that removes that Uri from shared attachment state. The index is read from items, but the click
 * reads and writes attachmentsState, so removal acts on the current state even when items is an
 * older snapshot.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.net.Uri
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

internal class AttachmentItem(
    private val items: List<Uri>,
    private val attachmentsState: MutableState<List<Uri>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items, so the caller's item count
        // must come from this same list.
        val uri = items[index]
        Box(
            modifier = Modifier.size(80.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            IconButton(
                onClick = { attachmentsState.value = attachmentsState.value - uri },
                modifier = Modifier.align(Alignment.TopEnd),
                content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) },
            )
        }
    }
}
