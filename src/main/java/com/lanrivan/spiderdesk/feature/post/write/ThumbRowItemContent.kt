/*
 * Draws one square thumbnail in a lazy row for a picked Uri. invoke takes the item's index, looks
 * up the Uri in items, and draws a rounded card holding the cropped image, with a close button in
 * the top-end corner. Tapping the image passes that Uri to onClick, and tapping the button passes
 * the same Uri to onRemove.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

class ThumbRowItemContent(
    private val items: List<Uri>,
    private val onClick: (Uri) -> Unit,
    private val onRemove: (Uri) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items; an out-of-range index throws before anything is drawn.
        val uri = items[index]
        Card(
            modifier = Modifier.size(100.dp),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
            // Box children stack in declaration order, so the image is drawn first, the gradient
            // over it and the close button on top of both.
            Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant)) {
                SignedAsyncImage(
                    url = uri.toString(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { onClick(uri) },
                    contentScale = ContentScale.Crop,
                )
                // This radial scrim matches the button's 32dp size and corner, and darkens the
                // image behind the white close icon so the icon stays visible on light pictures.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(32.dp)
                        .background(
                            Brush.radialGradient(
                                listOf(
                                    MaterialTheme.colorScheme.scrim.copy(alpha = 0.6f),
                                    Color.Transparent,
                                ),
                            ),
                        ),
                )
                IconButton(
                    onClick = { onRemove(uri) },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(32.dp),
                ) {
                    // The 16dp icon sits inside the 32dp button, so the whole larger area still
                    // takes the tap.
                    Icon(
                        Icons.Outlined.Close,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
        }
    }
}
