/*
 * Callback object that launches repository.togglePinChat for one fixed chat id in the given scope;
 * invoke returns without waiting for it.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TogglePinChatAction(
    private val scope: CoroutineScope,
    private val repository: ChatRepository,
    private val chat: ChatPreview
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            repository.togglePinChat(chat.id)
        }
    }
}
