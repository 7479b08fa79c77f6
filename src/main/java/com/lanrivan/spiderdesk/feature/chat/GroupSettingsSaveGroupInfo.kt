/*
 * Saves the edited group title and description through the repository, and on success closes the
 * edit dialog and reloads the chat so the shared Compose states show what the server stored. The
 * reload runs in a new coroutine on the given scope, so this function returns without waiting for
 * it. Failures are only logged, and the dialog stays open.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun saveGroupInfo(
    repository: ChatRepository,
    chatId: String,
    editTitle: MutableState<String>,
    editDescription: MutableState<String>,
    scope: kotlinx.coroutines.CoroutineScope,
    showEditDialog: MutableState<Boolean>,
    chat: MutableState<Chat?>
) {
    // Blank fields are sent as null so they are left unchanged
    val result = repository.updateGroupInfo(
        chatId = chatId,
        title = editTitle.value
            .takeIf { it.isNotBlank() },
        description = editDescription.value
            .takeIf { it.isNotBlank() }
    )

    result.onSuccess {
        showEditDialog.value = false
        scope.launch {
            repository.getChatDetails(chatId).onSuccess { updated ->
                updated?.let {
                    chat.value = it
                    // A null title or description becomes an empty field, which the next save
                    // again sends as null.
                    editTitle.value = it.title ?: ""
                    editDescription.value = it.description ?: ""
                }
            }
        }
    }.onFailure { e ->
        Log.e("GroupSettings", "Failed to update group info", e)
    }
}
