/*
 * Renders the danger zone section as one list item. Its leave action runs in the given coroutine
 * scope, so the repository call stays out of composition.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanrivan.spiderdesk.data.ChatRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LeaveChatItem(private val scope: CoroutineScope, private val repository: ChatRepository, private val chatId: String, private val onBackClick: () -> Unit) {

  @Composable
  operator fun LazyItemScope.invoke() {
    DangerZoneSection(
      onLeaveChat = {
          scope.launch {
              // onBackClick runs only after leaveChat returns; if leaveChat throws, the back
              // navigation is skipped.
              repository.leaveChat(chatId)
              onBackClick()
          }
      })
  }
}
