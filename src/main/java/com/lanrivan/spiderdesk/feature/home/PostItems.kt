package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.PostCard

/** One feed row: the post card, with report and hide in its menu. */
@Composable
fun PostItem(
    post: Post,
    autoPlay: Boolean,
    onPostClick: (Post) -> Unit,
    onProfileClick: (String) -> Unit,
    onReport: ((String) -> Unit)?,
    onHide: ((String) -> Unit)?
) {
    PostCard(
        post = post,
        onClick = { onPostClick(post) },
        autoPlay = autoPlay,
        onProfileClick = onProfileClick,
        onReport = { onReport?.invoke(it) },
        onHide = onHide
    )
}

@Composable
fun LoadingItem() {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun ErrorItem(error: LoadState.Error, items: LazyPagingItems<Post>) {
    Column(
        Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(error.error.message ?: "Failed to load posts", color = MaterialTheme.colorScheme.error)
        TextButton(onClick = { items.refresh() }) { Text("Retry") }
    }
}

@Composable
fun AppendErrorItem(items: LazyPagingItems<Post>) {
    Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
        TextButton(onClick = { items.retry() }) { Text("Retry") }
    }
}

@Composable
fun EndOfListItem() {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        Text("No more posts", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
