/*
 * Supplies the body of an animated-visibility block: a new-message button that, when clicked,
 * clears the shared new-messages flag at once and then, in the given coroutine scope, animates the
 * list to its last message.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NewMessageNotificationContent(
    private val scope: CoroutineScope,
    private val hasNewMessages: MutableState<Boolean>,
    private val messages: List<ChatMessage>,
    private val listState: LazyListState
) {
    // content: @Composable AnimatedVisibilityScope.() -> Unit
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") visibleScope: AnimatedVisibilityScope) {
        NewMessageNotificationButton(
            onClick = {
                hasNewMessages.value = false
                scope.launch {
                    // This check stops a scroll to index -1 when messages is empty; the flag is
                    // still cleared.
                    if (messages.isNotEmpty()) {
                        listState.animateScrollToItem(messages.size - 1)
                    }
                }
            }
        )
    }
}
