/*
 * Renders one square, rounded cell of a grouped media message in a lazy grid, choosing how it
 * looks from the URL at the given index. Audio URLs get a plain tinted container with a play icon.
 * Video URLs show a signed thumbnail from MediaUtils with a centered play badge. Anything else
 * loads as a cropped signed image. The class holds only the URL list, and the grid supplies the
 * index for each cell.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.core.MediaUtils
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

class GroupedMessageBubbleItem(private val items: List<String>) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val list = items
        // The index must lie within items, or the list lookup throws.
        val url = list[index]

        // Media kind is guessed from the file extension in the URL
        val isVideo = url.contains(".mp4") || url.contains(".mov")
        val isAudio = url.contains(".mp3") || url.contains(".m4a")

        // aspectRatio(1f) makes the height match the cell width, and the clip rounds the corners
        // of whichever branch draws inside.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Audio is tested before video, so a URL containing both ".mp3" and ".mp4" renders as
            // audio. Matching is by substring anywhere in the URL, not only at its end.
            when {
                isAudio -> {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.primaryContainer
                    ) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Icon(
                                imageVector = Icons.Filled.PlayArrow,
                                contentDescription = null
                            )
                        }
                    }
                }
                isVideo -> {
                    // The cell shows a still image derived from the video URL instead of loading
                    // the video itself.
                    val thumbnailUrl = MediaUtils.getThumbnailUrl(url)
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        SignedAsyncImage(
                            url = thumbnailUrl,
                            contentDescription = "비디오 썸네일",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // Declared after the image so it draws on top. The background is applied
                        // before the padding, so a 24dp black circle holds a 16dp glyph (24 −
                        // 2×4).
                        Icon(
                            imageVector = Icons.Filled.PlayArrow,
                            contentDescription = "재생",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(24.dp)
                                .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                                .padding(4.dp),
                            tint = Color.White
                        )
                    }
                }
                else -> {
                    // The fallback covers images and any URL whose extension matched neither
                    // check.
                    SignedAsyncImage(
                        url = url,
                        contentDescription = "이미지",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}
