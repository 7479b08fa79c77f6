/*
 * Renders media thumbnails in a vertical column: one tappable block holding every image thumbnail,
 * then one tappable preview per video. Each tap reports a single index to onThumbClick, which is 0
 * for the image block and videoStartIndex plus the video's position for a video.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.YouTubeStyleVideoPreview
import com.lanrivan.spiderdesk.ui.components.YouTubeStylePostMedia

@Composable
internal fun MediaThumbGrid(
    imageThumbs: List<String>,
    videoThumbs: List<String>,
    videoStartIndex: Int,
    videoDurations: List<Long?>,
    onThumbClick: (index: Int) -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (imageThumbs.isNotEmpty()) {
            // The whole image group is one click target, so it reports 0 whichever image is
            // tapped.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onThumbClick(0) },
                contentAlignment = Alignment.TopStart
            ) {
                YouTubeStylePostMedia(images = imageThumbs)
            }
        }

        if (videoThumbs.isNotEmpty()) {
            // This gap only separates the two groups, so it is skipped when there are no images.
            if (imageThumbs.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
            }

            // For example, with videoStartIndex 2, the second video (index 1) reports 3.
            videoThumbs.forEachIndexed { index, thumb ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        // Video indices are reported offset by videoStartIndex
                        .clickable { onThumbClick(videoStartIndex + index) },
                    contentAlignment = Alignment.TopStart
                ) {
                    YouTubeStyleVideoPreview(
                        videoUrl = thumb,
                        thumbUrl = thumb,
                        durationMs = videoDurations.getOrNull(index)
                    )
                }
                // Gaps go only between videos: with three videos, only indices 0 and 1 are
                // followed by one.
                if (index < videoThumbs.lastIndex) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}
