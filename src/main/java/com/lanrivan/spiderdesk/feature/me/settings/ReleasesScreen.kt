package com.lanrivan.spiderdesk.feature.me.settings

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.repository.BoardRepository
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen

/**
 * Release notes are the published posts of the "releases" board (read through BoardRepository),
 * in the board's order.
 */
@Composable
fun ReleasesScreen(onBackClick: () -> Unit) {
    var releases by remember { mutableStateOf<List<ReleaseItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        val (_, posts) = BoardRepository.getInstance().getPostsBySlug("releases")
        releases = posts.map { post ->
            ReleaseItem(
                id = post.id,
                version = post.data["version"] as? String ?: "",
                type = post.data["type"] as? String ?: "Patch",
                date = post.data["date"] as? String ?: formatBoardDate(post.createdAt),
                content = post.data["content"] as? String ?: ""
            )
        }
        isLoading = false
    }

    InstaScreen(title = "Release Notes", onBack = onBackClick) {
        when {
            isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            releases.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No release notes yet", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            else -> LazyColumn(Modifier.fillMaxSize()) {
                items(releases, key = { it.id }) { release ->
                    ReleaseRow(release)
                    InstaDivider()
                }
            }
        }
    }
}

@Composable
private fun ReleaseRow(release: ReleaseItem) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (release.version.isNotEmpty()) "v${release.version.removePrefix("v")}" else "",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(8.dp))
            Surface(
                shape = MaterialTheme.shapes.small,
                color = MaterialTheme.colorScheme.secondaryContainer
            ) {
                Text(
                    release.type,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Spacer(Modifier.weight(1f))
            Text(
                release.date,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        if (release.content.isNotEmpty()) {
            Spacer(Modifier.height(6.dp))
            Text(release.content, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
