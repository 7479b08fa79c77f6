/*
 * Wraps a repository delete as a no-argument callback that runs in the caller's scope. The
 * repository hands back a Result, and only a success changes the shared Compose state list, so
 * everything that reads it recomposes.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Deletes a single chat and, on success, removes it from the shown list.
 */
internal class DeleteChatAction(
    private val scope: CoroutineScope,
    private val repository: ChatRepository,
    private val chat: ChatPreview,
    private val chats: MutableState<List<ChatPreview>>
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // If deleteChat throws, the exception is logged and the coroutine ends, leaving the
            // list unchanged.
            val result = try {
                repository.deleteChat(chat.id)
            } catch (e: Exception) {
                Log.e("ChatListScreen", "Exception during chat deletion", e)
                return@launch
            }
            try {
                val exception = result.exceptionOrNull()
                if (exception == null) {
                    Log.d("ChatListScreen", "✅ Chat deleted successfully: ${chat.id}")
                    // Assigning a new filtered list, not mutating in place, is what notifies
                    // Compose; every entry with this id is dropped.
                    chats.value = chats.value.filter { it.id != chat.id }
                } else {
                    Log.e("ChatListScreen", "❌ Failed to delete chat: ${chat.id}", exception)
                }
            } catch (e: Exception) {
                Log.e("ChatListScreen", "Exception during chat deletion", e)
            }
        }
    }
}
