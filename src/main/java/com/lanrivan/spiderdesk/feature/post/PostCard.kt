package com.lanrivan.spiderdesk.feature.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

/** One media cell of a post: an image, or a video shown by its thumbnail. */
data class Thumb(
    val url: String,
    val isVideo: Boolean,
    val index: Int,
    val durationMs: Long = 0L
)

/** Thumbnails of a post: videos first (by their thumbnails), then images. */
fun Post.thumbs(): List<Thumb> =
    videoUrls.indices.map { i ->
        Thumb(videoThumbUrls.getOrNull(i) ?: "", true, i, videoDurations.getOrNull(i) ?: 0L)
    } + imageUrls.indices.map { i -> Thumb(imageThumbUrls.getOrNull(i) ?: imageUrls[i], false, i) }

/** m:ss, or h:mm:ss from an hour on. */
fun formatDuration(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

@Composable
fun DurationChip(text: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color.Black.copy(alpha = 0.6f))
    ) {
        Text(text, color = Color.White, style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp))
    }
}

/** A feed card for a post: author row, text, a row of media cells, like and comment counts. */
@Composable
fun PostCard(
    post: Post,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showMenu: Boolean = true,
    autoPlay: Boolean = false,
    onProfileClick: (String) -> Unit = {},
    onReport: (String) -> Unit = {},
    onHide: ((String) -> Unit)? = null
) {
    val thumbs = post.thumbs()
    val title = if (post.type == "market") post.marketTitle ?: "" else ""
    PostCard(
        postId = post.id,
        title = title,
        onClick = onClick,
        onReport = onReport,
        avatarUrl = post.authorPhotoUrl ?: "",
        authorName = post.authorName,
        timeLabel = post.timeLabel ?: "",
        isLiked = post.likedByMe,
        likeLabel = post.likeCount.toString(),
        commentLabel = post.commentCount.toString(),
        content = {
            Column {
                val text = if (post.type == "market") post.marketDescription ?: post.content else post.content
                if (text.isNotBlank()) {
                    Text(text, maxLines = 4, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                }
                if (post.type == "market") {
                    Text(if (post.isFree) "FREE" else "${post.price ?: ""}", fontWeight = FontWeight.Bold)
                }
                if (thumbs.isNotEmpty()) {
                    Spacer(Modifier.size(8.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        val cell = PostCardListItem(thumbs, post, autoPlay, onClick)
                        items(thumbs.size, key = PostCardListItemKey({ i, t -> "${t.isVideo}-${t.index}-$i" }, thumbs),
                            contentType = PostCardListItemType(thumbs)) { i -> cell(this, i) }
                    }
                }
                if (post.docUrls.isNotEmpty()) PostDocCountLabel(post).invoke()
            }
        },
        onLike = null,
        onComment = null,
        modifier = modifier,
        onProfileClick = { onProfileClick(post.authorId) },
        showMenu = showMenu,
        onHide = onHide?.let { hide -> { hide(post.id) } }
    )
}

/** The card frame the feed and PostCardContentLambda draw: header, content slot, counts. */
@Composable
fun PostCard(
    postId: String,
    title: String,
    onClick: () -> Unit,
    onReport: (String) -> Unit,
    avatarUrl: String,
    authorName: String,
    timeLabel: String,
    isLiked: Boolean,
    likeLabel: String,
    commentLabel: String,
    content: @Composable () -> Unit,
    onLike: ((String) -> Unit?)?,
    onComment: ((android.widget.ImageView?) -> Unit?)?,
    modifier: Modifier = Modifier,
    onProfileClick: () -> Unit = {},
    showMenu: Boolean = true,
    onHide: (() -> Unit)? = null
) {
    var menuOpen by remember { mutableStateOf(false) }
    Column(modifier = modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.size(36.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(onClick = onProfileClick)) {
                if (avatarUrl.isNotEmpty()) {
                    SignedAsyncImage(url = avatarUrl, contentDescription = authorName, contentScale = ContentScale.Crop)
                }
            }
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(authorName, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (timeLabel.isNotEmpty()) {
                    Text(timeLabel, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            if (showMenu) {
                Box {
                    IconButton(onClick = { menuOpen = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "More") }
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        DropdownMenuItem(text = { Text("Report") }, onClick = { menuOpen = false; onReport(postId) })
                        if (onHide != null) {
                            DropdownMenuItem(text = { Text("Hide") }, onClick = { menuOpen = false; onHide() })
                        }
                    }
                }
            }
        }
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            if (title.isNotEmpty()) {
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            }
            content()
        }
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { onLike?.invoke(postId) }, enabled = onLike != null) {
                Icon(if (isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                    contentDescription = "Like", tint = if (isLiked) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(likeLabel, style = MaterialTheme.typography.labelMedium)
            IconButton(onClick = { onComment?.invoke(null) }, enabled = onComment != null) {
                Icon(Icons.Outlined.ChatBubbleOutline, contentDescription = "Comment")
            }
            Text(commentLabel, style = MaterialTheme.typography.labelMedium)
        }
        HorizontalDivider()
    }
}
