package com.lanrivan.spiderdesk.feature.post.detail

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.post.DurationChip
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.formatDuration

/** A MutableState view over a value the caller keeps, so the menu pieces can write it back. */
private fun <T> forward(value: T, set: (T) -> Unit): MutableState<T> = object : MutableState<T> {
    override var value: T
        get() = value
        set(v) = set(v)
    override fun component1(): T = value
    override fun component2(): (T) -> Unit = set
}

/** Transparent bar over the media: back, share, and the owner/visitor menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MarketDetailTopBar(
    onBack: () -> Unit,
    context: Context,
    post: Post,
    isOwner: Boolean,
    showDropdown: Boolean,
    setShowDropdown: (Boolean) -> Unit,
    onEdit: ((Post) -> Unit)?,
    livePost: Post?,
    showStatusDialog: Boolean,
    setShowStatusDialog: (Boolean) -> Unit,
    vm: PostDetailViewModel,
    showDeleteDialog: Boolean,
    setShowDeleteDialog: (Boolean) -> Unit,
    onReport: ((String) -> Unit)?,
    showBlockDialog: Boolean,
    setShowBlockDialog: (Boolean) -> Unit
) {
    val current = rememberUpdatedState(livePost)
    TopAppBar(
        title = {},
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White) } },
        actions = {
            IconButton(onClick = {
                val send = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(android.content.Intent.EXTRA_TEXT, post.marketTitle ?: post.content)
                }
                runCatching { context.startActivity(android.content.Intent.createChooser(send, null).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }) { Icon(Icons.Outlined.Share, contentDescription = "Share", tint = Color.White) }
            Box {
                IconButton(onClick = { setShowDropdown(true) }) { Icon(Icons.Default.MoreVert, contentDescription = "Menu", tint = Color.White) }
                DropdownMenu(expanded = showDropdown, onDismissRequest = { setShowDropdown(false) }) {
                    MarketDetailMenuContent(
                        isMyPost = isOwner,
                        showMenu = forward(showDropdown, setShowDropdown),
                        showStatusDialog = forward(showStatusDialog, setShowStatusDialog),
                        post = post,
                        onBumpUpEdit = onEdit,
                        postDetailViewModel = vm,
                        context = context,
                        currentPost = current,
                        showDeleteDialog = forward(showDeleteDialog, setShowDeleteDialog),
                        onNavigateToReport = onReport,
                        showBlockDialog = forward(showBlockDialog, setShowBlockDialog),
                        onBack = onBack
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Black.copy(alpha = 0.25f))
    )
}

/** Price (or FREE), "Negotiable" when offers are accepted, and Start Chat for visitors. */
@Composable
internal fun MarketDetailBottomBar(
    vm: PostDetailViewModel,
    post: Post,
    livePost: Post?,
    onChat: ((authorId: String, postId: String) -> Unit)?
) {
    val shown = livePost ?: post
    val isOwner = FirebaseAuth.getInstance().currentUser?.uid == shown.authorId
    Surface(tonalElevation = 3.dp) {
        Column {
            HorizontalDivider()
            Row(
                Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        if (shown.isFree) "FREE" else "${shown.price ?: ""}원",
                        style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold
                    )
                    if (shown.acceptOffer && !shown.isFree) {
                        Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
                            Text("Negotiable", modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSecondaryContainer)
                        }
                    }
                }
                if (!isOwner && onChat != null) {
                    Button(onClick = { onChat(shown.authorId, shown.id) }) {
                        Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null, modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(8.dp))
                        Text("Start Chat", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/** A video page of the carousel: dark cell with a play mark and the length; tap opens the viewer. */
@Composable
internal fun MediaThumbnail(url: String, mimeType: String, durationMs: Long, onClick: () -> Unit) {
    Box(
        Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Outlined.PlayCircle, contentDescription = if (mimeType.startsWith("video")) "Play video" else url,
            tint = Color.White, modifier = Modifier.size(56.dp))
        if (durationMs > 0) {
            DurationChip(formatDuration(durationMs), Modifier.align(Alignment.BottomEnd).padding(12.dp))
        }
    }
}
