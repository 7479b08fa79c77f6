/*
 * Callback object that clears one chat's history in the repository, keyed by that chat's id.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearChatHistoryAction(
    private val scope: CoroutineScope,
    private val repository: ChatRepository,
    private val chat: ChatPreview
) : () -> Unit {

    override fun invoke() {
        // Fire-and-forget: invoke returns before the clear starts or finishes.
        scope.launch {
            repository.clearChatHistory(chat.id)
        }
    }
}
