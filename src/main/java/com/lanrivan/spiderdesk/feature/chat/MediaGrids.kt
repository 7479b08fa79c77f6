/*
 * Draws the media attachments of one chat message as a grid. The media come from URLs passed in by
 * the caller or from this message's entry in the upload manager's state. SmartMediaGrid turns
 * whichever source applies into (media URL, thumbnail URL, isLocal) triples and picks a one-, two-
 * or multi-cell layout by count. Each triple goes to SingleMediaItem, which chooses the image to
 * load, adds a play icon for videos and overlays upload status through UploadOverlay. In every
 * layout only the first cell shows progress or failure, because the whole message shares one
 * upload state.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.core.MediaUtils
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

/**
 * 스마트 미디어 그리드 컴포저블
 */
@Composable
fun SmartMediaGrid(
    messageId: String,
    staticMediaUrls: List<String> = emptyList(), // 전달받은 미디어 URL
    staticThumbUrls: List<String> = emptyList(), // 전달받은 썸네일 URL
    onMediaClick: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    uploadManager: MediaUploadManager
) {
    // collectAsState recomposes this grid every time the manager emits a new map, so the grid
    // moves from local preview to server URLs without the caller passing anything new.
    val uploadStates by uploadManager.uploadStates.collectAsState()
    // This is null when the manager has no entry for this message, for example a message loaded
    // from history; then only the static URLs can produce items.
    val uploadState = uploadStates[messageId]

    // 표시할 미디어 결정: 정적 URL > 서버 URL > 로컬 썸네일 > 로컬 URI 순
    val displayMedias: List<Triple<String, String?, Boolean>> = when {
        // 1. 정적 미디어 URL (썸네일은 로컬 썸네일 우선, 없으면 정적 썸네일)
        staticMediaUrls.isNotEmpty() -> staticMediaUrls.mapIndexed { index, mediaUrl ->
            val thumbUrl = uploadState?.localThumbnails?.getOrNull(index) ?: staticThumbUrls.getOrNull(index)
            // Thumbnails pair with media by index, and a local thumbnail at the same index beats
            // the static one. Example: static [a, b], local thumbnails [t0], static thumbs []
            // gives (a, t0, false) and (b, null, false).
            Triple(mediaUrl, thumbUrl, false)
        }
        // 2. 서버 응답 후 (서버 URL)
        uploadState != null && uploadState.serverUrls.isNotEmpty() -> uploadState.serverUrls.mapIndexed { index, serverUrl ->
            val thumbUrl = uploadState.localThumbnails.getOrNull(index)
            // Server URLs are marked non-local, so these cells become clickable once isUploading
            // turns false.
            Triple(serverUrl, thumbUrl, false)
        }
        // 3. 로컬 썸네일 미리보기
        uploadState != null && uploadState.localThumbnails.isNotEmpty() ->
            uploadState.localThumbnails.map { localUri -> Triple(localUri, null, true) }
        // 4. 로컬 URI 미리보기
        uploadState != null && uploadState.localUris.isNotEmpty() ->
            uploadState.localUris.map { localUri -> Triple(localUri, null, true) }
        else -> emptyList()
    }
    // With no upload state every flag falls back to "not uploading, no error", so no overlay is
    // drawn.
    val isUploading = uploadState?.isUploading == true
    // The 1f default only matters if an overlay is drawn; at 1f UploadOverlay shows
    // "Processing..." rather than a percentage.
    val uploadProgress = uploadState?.progress ?: 1f
    val hasError = uploadState?.error != null

    // These debug logs run on every recomposition, which includes each progress emission from the
    // manager.
    Log.d("SmartMediaGrid", "📱 렌더링: ${messageId}, ${displayMedias.size}개")
    Log.d("SmartMediaGrid", "   - staticMediaUrls: ${staticMediaUrls.size}개 = $staticMediaUrls")
    Log.d("SmartMediaGrid", "   - staticThumbUrls: ${staticThumbUrls.size}개 = $staticThumbUrls")
    Log.d("SmartMediaGrid", "   - uploadState: $uploadState")
    Log.d("SmartMediaGrid", "   - displayMedias: ${displayMedias.size}개")
    // One log line per resolved item, showing which branch of the source selection produced it.
    displayMedias.forEachIndexed { index, media ->
        Log.d("SmartMediaGrid", "   - [$index] 미디어: ${media.first}, 썸네일: ${media.second}, 로컬: ${media.third}")
    }
    Log.d("SmartMediaGrid", "   - isUploading: $isUploading, progress: $uploadProgress, hasError: $hasError")

    // An empty list composes nothing, so the message shows no media area at all.
    if (displayMedias.isEmpty()) {
        Log.w("SmartMediaGrid", "⚠️ displayMedias가 비어있음 - 렌더링 중단")
        return
    }

    // 미디어 개수에 따른 레이아웃
    when (displayMedias.size) {
        // The caller's modifier is passed straight through here, so a lone item keeps
        // SingleMediaItem's fixed 150.dp size.
        1 -> SingleMediaItem(
            mediaUrl = displayMedias[0].first,
            thumbnailUrl = displayMedias[0].second,
            isLocal = displayMedias[0].third,
            isUploading = isUploading,
            progress = uploadProgress,
            hasError = hasError,
            onMediaClick = onMediaClick,
            modifier = modifier
        )
        2 -> DualMediaGrid(
            displayMedias.take(2),
            isUploading,
            uploadProgress,
            hasError,
            onMediaClick,
            modifier
        )
        else -> MultiMediaGrid(displayMedias, isUploading, uploadProgress, hasError, onMediaClick, modifier)
    }
}

/**
 * 2개 미디어 그리드 (가로 배치)
 */
@Composable
fun DualMediaGrid(
    mediaItems: List<Triple<String, String?, Boolean>>, // (미디어URL, 썸네일URL, 로컬여부)
    isUploading: Boolean = false,
    uploadProgress: Float = 1f,
    hasError: Boolean = false,
    onMediaClick: (String) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Both cells get weight(1f) and aspectRatio(1f), so they split the row width equally and stay
    // square, with 4.dp between them.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Only index 0 gets the real progress and error; the second cell gets 1f and false so the
        // shared status is drawn once.
        mediaItems.forEachIndexed { index, mediaItem ->
            SingleMediaItem(
                mediaUrl = mediaItem.first,
                thumbnailUrl = mediaItem.second,
                isLocal = mediaItem.third,
                isUploading = isUploading && index == 0,
                progress = if (index == 0) uploadProgress else 1f,
                hasError = hasError && index == 0,
                onMediaClick = onMediaClick,
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
            )
        }
    }
}

/**
 * Lays out three or more items: two square cells on the first row, then up to three on the second,
 * with a "+N" badge on the last visible cell when more than five exist.
 */
@Composable
fun MultiMediaGrid(
    mediaItems: List<Triple<String, String?, Boolean>>, // (미디어URL, 썸네일URL, 로컬여부)
    isUploading: Boolean = false,
    uploadProgress: Float = 1f,
    hasError: Boolean = false,
    onMediaClick: (String) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Example: 7 items show indices 0–1 on row one and 2–4 on row two, and index 4 is labelled
    // "+2".
    val totalItems = mediaItems.size

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 첫 줄: 2개 고정
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // As in DualMediaGrid, only the first cell of this row carries the upload status.
            val firstRowItems = mediaItems.take(2)
            firstRowItems.forEachIndexed { index, mediaItem ->
                SingleMediaItem(
                    mediaUrl = mediaItem.first,
                    thumbnailUrl = mediaItem.second,
                    isLocal = mediaItem.third,
                    isUploading = isUploading && index == 0,
                    progress = if (index == 0) uploadProgress else 1f,
                    hasError = hasError && index == 0,
                    onMediaClick = onMediaClick,
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                )
            }
        }

        // 두 번째 줄: 3개까지 표시
        if (totalItems > 2) {
            // This row exists only when there is a third item, so three items still give two rows.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // drop(2).take(3) selects indices 2 to 4; anything past index 4 is counted in the
                // badge and never drawn.
                val secondRowItems = mediaItems.drop(2).take(3)

                // Each cell is wrapped in a Box so the "+N" scrim can be stacked over the image at
                // the same size.
                secondRowItems.forEachIndexed { index, mediaItem ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Second-row cells never show upload status, whatever the shared state
                        // says.
                        SingleMediaItem(
                            mediaUrl = mediaItem.first,
                            thumbnailUrl = mediaItem.second,
                            isLocal = mediaItem.third,
                            isUploading = false,
                            progress = 1f,
                            hasError = false,
                            onMediaClick = onMediaClick,
                            modifier = Modifier.fillMaxSize()
                        )

                        // 마지막 아이템에 +N 표시
                        if (index == secondRowItems.size - 1 && totalItems > 5) {
                            // Example: 8 items give 8 − 5 = 3, so the fifth visible cell reads
                            // "+3".
                            val remainingCount = totalItems - 5
                            // The scrim's corner radius matches the 8.dp clip in SingleMediaItem,
                            // so it lines up with the rounded image.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        Color.Black.copy(alpha = 0.6f),
                                        RoundedCornerShape(8.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "+$remainingCount",
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }

                // Empty weighted spacers fill the unused slots, so a short second row keeps
                // one-third-width cells. Example: 3 items give one cell plus two spacers.
                repeat(3 - secondRowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Shows one cell. It treats the media as video when the URL contains one of five extensions, picks
 * the URL to render, and stacks the image, a play icon and the upload overlay in a clipped,
 * clickable box. contains matches the extension anywhere in the URL, including query text, and is
 * case-sensitive.
 */
@Composable
private fun SingleMediaItem(
    mediaUrl: String,
    thumbnailUrl: String? = null,
    isLocal: Boolean,
    isUploading: Boolean,
    progress: Float,
    hasError: Boolean,
    onMediaClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // 비디오 파일 확장자 확인
    val isVideo = mediaUrl.contains(".mp4") || 
                  mediaUrl.contains(".mov") || 
                  mediaUrl.contains(".avi") || 
                  mediaUrl.contains(".webm") ||
                  mediaUrl.contains(".mkv")
    
    // Logs the inputs before the URL decision below.
    Log.d("SingleMediaItem", "🎬 미디어 처리: isVideo=$isVideo, isLocal=$isLocal")
    Log.d("SingleMediaItem", "📁 원본 URL: $mediaUrl")
    Log.d("SingleMediaItem", "🖼️ 입력 썸네일 URL: $thumbnailUrl")
    
    // 실제 표시할 이미지 URL 결정
    val imageUrl = when {
        // 비디오인 경우
        isVideo -> {
            // For videos, the order is: a non-empty supplied thumbnail, then the local URI itself,
            // then a URL from MediaUtils.
            when {
                // 1. 제공된 썸네일 사용
                !thumbnailUrl.isNullOrEmpty() -> {
                    Log.d("SingleMediaItem", "✅ 제공된 썸네일 사용: $thumbnailUrl")
                    thumbnailUrl
                }
                // 2. 로컬 비디오인 경우
                isLocal -> {
                    // A local video without a thumbnail passes its own URI to SignedAsyncImage as
                    // the image source.
                    Log.d("SingleMediaItem", "📱 로컬 미디어이므로 원본 사용: $mediaUrl")
                    mediaUrl
                }
                // 3. 서버 비디오인데 썸네일이 없는 경우 - URL 패턴으로 추론
                else -> {
                    // For a server video without a thumbnail, whatever MediaUtils.getThumbnailUrl
                    // returns for the video URL is loaded as the image.
                    val calculated = MediaUtils.getThumbnailUrl(mediaUrl)
                    Log.d("SingleMediaItem", "🔍 서버 썸네일 URL 추론: $mediaUrl -> $calculated")
                    calculated
                }
            }
        }
        // 이미지인 경우
        else -> {
            // For images, a non-empty thumbnail always wins over the full media URL; the full URL
            // is used only as a fallback.
            when {
                // 1. 제공된 썸네일 우선 사용
                !thumbnailUrl.isNullOrEmpty() -> {
                    Log.d("SingleMediaItem", "🖼️ 썸네일 우선 사용: $thumbnailUrl")
                    thumbnailUrl
                }
                // 2. 원본 사용
                else -> {
                    Log.d("SingleMediaItem", "📁 원본 이미지 사용: $mediaUrl")
                    mediaUrl
                }
            }
        }
    }
    
    // size(150.dp) follows the caller's modifier; in grid cells the incoming weight and
    // aspectRatio constraints bound it, and only a lone item keeps exactly 150.dp.
    Box(
        modifier = modifier
            .size(150.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // Taps do nothing for local previews or while uploading. Otherwise the callback
                // receives the original mediaUrl, not the thumbnail that was displayed.
                if (!isLocal && !isUploading) {
                    onMediaClick(mediaUrl)
                }
            }
    ) {
        // Both branches load imageUrl the same way; videos differ only in the content description
        // and the centered play badge.
        if (isVideo) {
            Log.d("SingleMediaItem", "🖼️ 최종 썸네일 URL: $imageUrl")
            // 비디오는 썸네일을 이미지로 표시
            SignedAsyncImage(
                url = imageUrl,
                contentDescription = "비디오 썸네일",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            
            // 재생 아이콘 오버레이 (업로드 중이나 오류가 아닐 때만)
            if (!isUploading && !hasError) {
                // The play badge is hidden while uploading or after an error, because
                // UploadOverlay takes the center instead.
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = "재생",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(24.dp)
                        .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                        .padding(4.dp),
                    tint = Color.White
                )
            }
        } else {
            SignedAsyncImage(
                url = imageUrl,
                contentDescription = "첨부 이미지",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        
        // 업로드 상태 오버레이
        if (isUploading || hasError) {
            // It is composed last in the Box, so it draws above the image and any play icon.
            UploadOverlay(
                progress = progress,
                hasError = hasError,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * A half-transparent cover that shows either a failure mark or a progress ring with text; the
 * error branch is checked first, so an error hides any progress.
 */
@Composable
private fun UploadOverlay(
    progress: Float,
    hasError: Boolean,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        when {
            hasError -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = "업로드 실패",
                        modifier = Modifier.size(24.dp),
                        tint = Color.Red
                    )
                    Text(
                        text = "실패",
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

            else -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The lambda form lets the indicator read progress when it draws.
                    CircularProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.size(32.dp),
                        color = Color.White,
                        strokeWidth = 3.dp
                    )
                    // toInt truncates, so 0.426 shows "42%" and 0.999 shows "99%"; at 1f or more
                    // the text switches to "Processing...".
                    Text(
                        text = if (progress < 1f) "${(progress * 100).toInt()}%" else "Processing...",
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
