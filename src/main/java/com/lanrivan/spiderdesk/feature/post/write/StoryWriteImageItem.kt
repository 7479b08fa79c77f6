/*
 * Draws one image tile per lazy-list position: the Uri at the index loads into an 80dp rounded,
 * cropped box with a small close button in its top-right corner. A tap on the tile calls a handler
 * built from the Uri's position in the shared images state and the viewer states. A tap on the
 * button calls a separate handler built from the Uri and images.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

class StoryWriteImageItem(
    private val items: List<Uri>,
    private val images: MutableState<List<Uri>>,
    private val mediaViewerItems: MutableState<List<Uri>>,
    private val mediaViewerStartIndex: MutableState<Int>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val uri = items[index]
        val allImages = images.value
        // Reading images.value here makes this item recompose when the list changes. indexOf gives
        // the first match, or -1 if the Uri is absent; for example, images [b, a] puts a at 1.
        val startIndex = allImages.indexOf(uri)
        // Keyed on startIndex alone, so the handler is reused while the Uri keeps its position and
        // rebuilt when it moves.
        val onClickImage = remember(startIndex) {
            OpenImageViewer(
                startIndex = startIndex,
                images = images,
                mediaViewerItems = mediaViewerItems,
                mediaViewerStartIndex = mediaViewerStartIndex,
            )
        }
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(onClick = onClickImage),
        ) {
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Declared after the image so it is drawn on top; its own clickable takes taps inside
            // the 20dp circle instead of the tile's.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(20.dp)
                    .background(
                        Color.Black.copy(alpha = 0.6f),
                        CircleShape,
                    )
                    .clickable(onClick = RemoveImage(uri = uri, images = images)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Outlined.Close,
                    contentDescription = "Remove",
                    modifier = Modifier.size(12.dp),
                    tint = Color.White,
                )
            }
        }
    }
}
