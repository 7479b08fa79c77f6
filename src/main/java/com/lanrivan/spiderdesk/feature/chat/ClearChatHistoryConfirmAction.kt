/*
 * Callback object, usable wherever a () -> Unit is expected, that asks the repository to clear the
 * history of one chat by id.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearChatHistoryConfirmAction(
    private val scope: CoroutineScope,
    private val repository: ChatRepository,
    private val chat: ChatPreview
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            repository.clearChatHistory(chat.id)
        }
    }
}
