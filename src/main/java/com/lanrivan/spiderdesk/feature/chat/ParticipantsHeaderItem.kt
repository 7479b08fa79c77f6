/*
 * Shows a bold header with the participant count, read from the shared chat state so the header
 * recomposes when that state changes.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class ParticipantsHeaderItem(private val chatState: MutableState<Chat?>) {

  @Composable
  operator fun LazyItemScope.invoke() {
    // A null chat or null participants gives 0, and three participants render as 참가자 (3).
    Text(
      text = "참가자 (${chatState.value?.participants?.size ?: 0})",
      style = MaterialTheme.typography.titleMedium,
      fontWeight = FontWeight.Bold)
  }
}
