package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Confirm button of the bulk-delete dialog: deletes every selected chat, then
 * drops the deleted ones from the list and the selection and closes the dialog.
 */
internal class DeleteSelectedButton(
    private val scope: CoroutineScope,
    private val selectedChats: MutableState<Set<String>>,
    private val repository: ChatRepository,
    private val chats: MutableState<List<ChatPreview>>,
    private val showDeleteConfirmation: MutableState<Boolean>
) {

    @Composable
    fun invoke() {
        TextButton(
            onClick = {
                scope.launch {
                    // Snapshot so the loop walks a fixed list even if the selection changes while
                    // deletes suspend.
                    val idsToDelete = selectedChats.value.toList() // Capture IDs before loop
                    val deletedIds = mutableSetOf<String>()
                    // Deletes run one at a time; a failure or exception is logged and the loop
                    // moves on.
                    for (chatId in idsToDelete) {
                        try {
                            val result = repository.deleteChat(chatId)
                            if (result.isSuccess) {
                                deletedIds.add(chatId)
                                Log.d("ChatListScreen", "✅ Bulk delete success: $chatId")
                            } else {
                                Log.e("ChatListScreen", "❌ Bulk delete failed: $chatId", result.exceptionOrNull())
                            }
                        } catch (e: Exception) {
                            Log.e("ChatListScreen", "Exception during bulk deletion", e)
                        }
                    }
                    // Drops only the ids whose delete succeeded; failed ones stay listed and
                    // selected.
                    chats.value = chats.value.filter { it.id !in deletedIds }
                    selectedChats.value = selectedChats.value - deletedIds
                    // The dialog closes only after all deletes finish, so it stays open while they
                    // run.
                    showDeleteConfirmation.value = false
                }
            },
            content = { Text("Yes, Delete") }
        )
    }
}
