/*
 * Draws one attachment thumbnail with a small round remove button on it, chosen by index from
 * items. Clicking the button passes that item's Uri to onRemoveImage.
 */
package com.lanrivan.spiderdesk.feature.chat.components

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class AttachmentPreviewItem(val items: List<Uri>, val onRemoveImage: (Uri) -> Unit) {
            @Composable
            operator fun invoke(scope: LazyItemScope, index: Int) {
                // The Uri is read once, so the image and the click handler always refer to the
                // same attachment.
                val uri: Uri = items.get(index = index)
                Box {
                    // Crop fills the 72 dp square without stretching the image, and the 12 dp clip
                    // rounds the thumbnail's corners.
                    AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(72.dp).clip(shape = RoundedCornerShape(size = 12.dp)))
                    // TopEnd alignment plus the offset of 4 dp right and 4 dp up makes the 24 dp
                    // button hang partly outside the thumbnail's top-right corner. Its icon comes
                    // from removeIcon.
                    Surface(shape = CircleShape, color = Color.Black.copy(alpha = 0.6f), modifier = Modifier.size(24.dp).align(alignment = Alignment.TopEnd).offset(x = 4.dp, y = (-4).dp).clickable(onClick = { onRemoveImage.invoke(uri) }), content = ComposableSingletonsChatInputBarKt.removeIcon)
                }
            }

        }
