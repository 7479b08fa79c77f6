/*
 * Draws one 120 dp thumbnail in a list of a post's media. The Thumb at the given position decides
 * the branch. If it is a video whose own index is 0, the post has video URLs and autoplay is
 * active, the cell plays the post's first video muted, with the first video thumbnail as poster.
 * In every other case it draws a rounded, clickable, cropped signed image. Video thumbnails in
 * that branch get a play icon and, for positive durations, a duration chip. The autoplay flag is
 * fixed at construction, so a change in it takes effect only through a new instance.
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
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
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.feature.post.media.VideoPreview
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

class PostCardListItem(
    private val items: List<Thumb>,
    private val post: Post,
    private val autoPlayActive: Boolean,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val t = items[index]
        val cellMod = Modifier.size(120.dp).clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
        // All four checks must pass. For example, a video Thumb with index 0 on a post with an
        // empty videoUrls list falls through to the static thumbnail, which also keeps
        // videoUrls[0] below from failing.
        if (t.isVideo && t.index == 0 &&
            post.videoUrls.isNotEmpty() && autoPlayActive
        ) {
            // This branch passes cellMod without a clickable modifier, so onClick is not attached
            // to the playing preview here.
            VideoPreview(
                url = post.videoUrls[0],
                play = true, muted = true,
                modifier = cellMod,
                thumbnailUrl = post.videoThumbUrls.firstOrNull(),
            )
        } else {
            val thumbMod = if (!t.isVideo && post.imageUrls.isNotEmpty())
                cellMod.clickable(onClick = onClick)
            else cellMod.clickable(onClick = onClick)
            Box(
                modifier = thumbMod,
                contentAlignment = Alignment.TopStart,
            ) {
                SignedAsyncImage(url = t.url, contentDescription = null, modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop)
                if (t.isVideo) {
                    Icon(imageVector = Icons.Outlined.PlayCircle, contentDescription = null,
                        modifier = Modifier.align(Alignment.Center).size(28.dp))
                    // Zero or negative durations leave only the play icon.
                    if (t.durationMs > 0) DurationChip(
                        formatDuration(t.durationMs),
                        modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp),
                    )
                }
            }
        }
    }
}
