/*
 * Draws one square tile of a lazy grid that shows the media attached to a chat message. The class
 * holds the message, and invoke takes an index, reads the URL at that position in the message's
 * media URLs, and decides from the URL alone whether it is a video. Videos show a cropped
 * thumbnail with a centred play icon on top. Everything else shows a cropped image.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

// 미디어 그리드 아이템 Content Composable 함수 타입
private class MediaGridItemContent(
    private val message: ChatMessage
) {
    /**
     * The index must be a valid position in message.mediaUrls, or the lookup below fails.
     */
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        val mediaUrl = message.mediaUrls[index]
        // The check is a case-sensitive substring match anywhere in the URL. So "clip.mp4?sig=x"
        // counts as video, while "CLIP.MP4" falls through to the image branch.
        val isVideo = mediaUrl.contains(".mp4") ||
                mediaUrl.contains(".mov") ||
                mediaUrl.contains(".avi") ||
                mediaUrl.contains(".webm") ||
                mediaUrl.contains(".mkv")

        // aspectRatio(1f) makes each tile square at whatever width the grid cell gives it. The
        // clip rounds the corners of every child, overlay included.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp))
        ) {
            // Both branches load the same URL through SignedAsyncImage. The play icon is declared
            // after the thumbnail so it draws above it. The image description uses index + 1, so
            // index 0 is numbered 1.
            if (isVideo) {
                // 비디오 썸네일 표시
                Box(modifier = Modifier.fillMaxSize()) {
                    // 비디오 썸네일 (서명된 URL로 이미지 처리)
                    SignedAsyncImage(
                        url = mediaUrl,
                        contentDescription = "비디오 썸네일",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )

                    // 재생 버튼 오버레이
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = "재생",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(16.dp)
                            .background(
                                color = Color.Black.copy(alpha = 0.8f),
                                shape = CircleShape
                            )
                            .padding(2.dp),
                        tint = Color.White
                    )
                }
            } else {
                // 서명된 URL을 사용하여 이미지 표시
                SignedAsyncImage(
                    url = mediaUrl,
                    contentDescription = "이미지 ${index + 1}",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
