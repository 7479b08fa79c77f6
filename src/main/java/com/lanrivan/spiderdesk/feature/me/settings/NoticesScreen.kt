package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.repository.BoardRepository
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Notices are the published posts of the "notices" board (read through BoardRepository, like the
 * FAQ of the help screen). Pinned notices are listed first under their own header.
 */
@Composable
fun NoticesScreen(onBackClick: () -> Unit) {
    var notices by remember { mutableStateOf<List<NoticeItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        val (_, posts) = BoardRepository.getInstance().getPostsBySlug("notices")
        notices = posts.map { post ->
            NoticeItem(
                id = post.id,
                title = post.data["title"] as? String ?: "",
                type = post.data["type"] as? String ?: "Notice",
                date = post.data["date"] as? String ?: formatBoardDate(post.createdAt),
                content = post.data["content"] as? String ?: "",
                isPinned = post.data["isPinned"] as? Boolean ?: false
            )
        }
        isLoading = false
    }

    InstaScreen(title = "Notices", onBack = onBackClick) {
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@InstaScreen
        }
        if (notices.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No notices yet", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            return@InstaScreen
        }
        val pinned = notices.filter { it.isPinned }
        val others = notices.filter { !it.isPinned }
        LazyColumn(Modifier.fillMaxSize()) {
            if (pinned.isNotEmpty()) {
                item { NoticesScreenLambda1() }
                items(pinned, key = { "pinned_${it.id}" }) { notice ->
                    NoticeRow(notice)
                    InstaDivider()
                }
            }
            item { NoticesScreenLambda2() }
            items(others, key = { it.id }) { notice ->
                NoticeRow(notice)
                InstaDivider()
            }
            item { NoticesScreenLambda3() }
        }
    }
}

@Composable
private fun NoticeRow(notice: NoticeItem) {
    // Collapsed rows show the title only; a tap shows the whole notice.
    var expanded by remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { expanded = !expanded }
            .animateContentSize()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.secondaryContainer
            ) {
                Text(
                    notice.type,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Spacer(Modifier.width(8.dp))
            Text(
                notice.date,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(notice.title, style = MaterialTheme.typography.bodyLarge)
        if (expanded && notice.content.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(notice.content, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

internal fun formatBoardDate(millis: Long): String =
    if (millis <= 0L) "" else SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(millis))
