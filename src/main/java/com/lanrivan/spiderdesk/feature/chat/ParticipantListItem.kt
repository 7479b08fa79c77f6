/*
 * Draws one participant as a rounded card around a post-style header. The participant is found by
 * index in the list given at construction, and its presence, handle and country fill the header's
 * fields.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.ui.components.YouTubeStylePostHeader

class ParticipantListItem(private val items: List<ChatParticipant>) {

  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // index must lie within items, or this list access throws.
    val participant = items[index]
    Card(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 4.dp),
      shape = RoundedCornerShape(12.dp)) {
        YouTubeStylePostHeader(
          userName = participant.name,
          postTime = if (participant.isOnline) "온라인" else "오프라인",
          userImageUrl = participant.photoUrl,
          userHandle =
            if (participant.handle.isNotEmpty()) "@${participant.handle}" else null,
          userLocation = participant.country,
          modifier = Modifier.padding(16.dp),
          onCategoryClick = {})
      }
  }
}
