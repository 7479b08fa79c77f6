/*
 * Renders one activity post as a tappable card for a lazy list. It looks up the post by index in
 * the held list and shows an optional cropped thumbnail beside a title and an author/time line. A
 * tap reports the post's id through onPostClick. The list and callback are fixed at construction,
 * so the lazy layout must pass indexes that fall within this list.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

class ItemContentLambda(
  private val items: List<ActivityPost>,
  private val onPostClick: (String) -> Unit,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // An index past the end of items throws IndexOutOfBoundsException.
    val post = items[index]
    val onClick: () -> Unit = {
      onPostClick(post.postId)
    }
    // Because clickable comes before padding, the tap area also covers the 16dp side and 4dp
    // vertical padding around the card.
    Card(
      modifier = Modifier.fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(horizontal = 16.dp, vertical = 4.dp),
      colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
      Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
      ) {
        // Without an image the thumbnail is skipped, and the weighted text column takes the whole
        // row width.
        if (post.imageUrl != null) {
          AsyncImage(
            model = post.imageUrl,
            contentDescription = null,
            modifier = Modifier.size(60.dp).clip(shape = RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
          )
        }
        Column(modifier = Modifier.weight(1f)) {
          Text(
            text = post.title.ifEmpty { post.content.take(50) },
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
          )
          Spacer(modifier = Modifier.height(4.dp))
          val authorName: String = post.authorName
          val timeAgo: String = formatTimeAgo(post.timestamp)
          // Joins author and relative time with a bullet, e.g. "authorName • timeAgo".
          Text(
            text = "$authorName • $timeAgo",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
          )
        }
      }
    }
  }
}
