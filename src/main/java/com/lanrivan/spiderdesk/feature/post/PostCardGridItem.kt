/*
 * Draws one square thumbnail cell of a post's media grid. Calling the object with a cell position
 * looks up that position's Thumb and draws its signed image, cropped to fill a rounded, tinted,
 * clickable box. A video Thumb also gets a centred play icon and, when its duration is known, a
 * duration chip in the bottom-end corner. The thumbs, cell size, post and click callback are fixed
 * at construction, so one instance serves every cell of a grid built from the same list.
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

class PostCardGridItem(
    private val items: List<Thumb>,
    private val cellSize: Dp,
    private val post: Post,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Indexing throws IndexOutOfBoundsException outside 0 until items.size, so the grid's item
        // count must match this list.
        val t = items[index]
        // Clipping before background keeps the surfaceVariant fill, which shows until the image
        // loads, inside the 10 dp rounded corners.
        val cellMod = Modifier.size(cellSize).clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
        val clickMod = if (!t.isVideo && post.imageUrls.isNotEmpty())
            cellMod.clickable(onClick = onClick)
        else cellMod.clickable(onClick = onClick)
        Box(modifier = clickMod, contentAlignment = Alignment.TopStart) {
            SignedAsyncImage(
                url = t.url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            if (t.isVideo) {
                Icon(
                    imageVector = Icons.Outlined.PlayCircle,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center).size(24.dp),
                )
                // A durationMs of zero or below shows the play icon alone, with no chip.
                if (t.durationMs > 0) {
                    DurationChip(
                        formatDuration(t.durationMs),
                        modifier = Modifier.align(Alignment.BottomEnd).padding(4.dp),
                    )
                }
            }
        }
    }
}
