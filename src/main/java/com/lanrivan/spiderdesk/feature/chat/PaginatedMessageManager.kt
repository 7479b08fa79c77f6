/*
 * Keeps one ChatMessageState per chat id in an in-memory map and fills it page by page from
 * ChatRepository. loadInitialMessages replaces a chat's list with the first page, and
 * loadPreviousMessages then pages backward from the list's first message until canLoadMore turns
 * false. New, edited and deleted messages go straight to the same state object. The clear methods
 * drop states, so the next access starts with an empty one.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import com.lanrivan.spiderdesk.data.ChatRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PaginatedMessageManager @Inject constructor(
    private val chatRepository: ChatRepository
) {
    
    companion object {
        /**
         * Also decides whether more pages exist: a page of exactly 20 keeps canLoadMore true,
         * while a page of 19 sets it false.
         */
        private const val PAGE_SIZE = 20
        private const val MEMORY_LIMIT = 200  // Keep max 200 messages in memory
        private const val TAG = "PaginatedMessageManager"
    }
    
    // Per-chat message states
    private val messageStates = mutableMapOf<String, ChatMessageState>()
    
    /**
     * Every public method goes through here, so even deleteMessage on an unknown chat id registers
     * a new empty state.
     */
    fun getMessageState(chatId: String): ChatMessageState {
        return messageStates.getOrPut(chatId) {
            ChatMessageState().also { it.chatId = chatId }
        }
    }
    
    suspend fun loadInitialMessages(chatId: String): Result<Unit> {
        val state = getMessageState(chatId)
        
        // A call made while a load is in flight returns success without fetching, so callers
        // cannot tell a skipped load from a finished one.
        if (state.isLoading.value) {
            Log.d(TAG, "Already loading messages for chat: $chatId")
            return Result.success(Unit)
        }
        
        state.setLoading(true)
        
        return try {
            // A failure can come back inside the Result or be thrown; the fold handles the first
            // case and the catch handles the second, and both clear the loading flag.
            val result = chatRepository.loadMessages(chatId, PAGE_SIZE)
            
            val loadResult = result.fold(
                onSuccess = { messages ->
                    state.setMessages(messages)
                    state.canLoadMore = messages.size == PAGE_SIZE
                    Log.d(TAG, "Loaded ${messages.size} initial messages for chat: $chatId")
                    Result.success(Unit)
                },
                onFailure = { error ->
                    state.setError(error.message)
                    Log.e(TAG, "Failed to load initial messages for chat: $chatId", error)
                    Result.failure(error)
                }
            )
            state.setLoading(false)
            loadResult
        } catch (e: Exception) {
            state.setLoading(false)
            state.setError(e.message)
            Result.failure(e)
        }
    }
    
    suspend fun loadPreviousMessages(chatId: String): Result<Unit> {
        val state = getMessageState(chatId)
        
        // isLoadingPrevious is separate from isLoading, so an initial load in flight does not
        // block this check.
        if (state.isLoadingPrevious || !state.canLoadMore) {
            Log.d(TAG, "Cannot load previous messages - loading: ${state.isLoadingPrevious}, canLoadMore: ${state.canLoadMore}")
            return Result.success(Unit)
        }
        
        // The first list element serves as the paging cursor, and only its id is sent to the
        // repository.
        val oldestMessage = state.messages.value.firstOrNull()
        if (oldestMessage == null) {
            Log.d(TAG, "No oldest message found for chat: $chatId")
            return Result.success(Unit)
        }
        
        // The flag is set before the suspending call, so a second scroll trigger during the
        // request stops at the guard above.
        state.isLoadingPrevious = true
        
        return try {
            val result = chatRepository.loadPreviousMessages(chatId, oldestMessage.id, PAGE_SIZE)
            
            val loadResult = result.fold(
                onSuccess = { previousMessages ->
                    if (previousMessages.isNotEmpty()) {
                        state.prependMessages(previousMessages)
                        // For example, a 20-item page keeps paging enabled, while a 12-item page
                        // stops it.
                        state.canLoadMore = previousMessages.size == PAGE_SIZE
                        
                        // Memory management: limit total messages
                        if (state.messages.value.size > MEMORY_LIMIT) {
                            // take drops from the end. For example, 220 messages trim to
                            // 160, removing the 60 newest, and the next page then starts from the
                            // oldest loaded item.
                            val trimmedMessages = state.messages.value.take(160)
                            state.setMessages(trimmedMessages)
                            Log.d(TAG, "Memory cleanup: kept ${trimmedMessages.size} messages")
                        }
                        
                        Log.d(TAG, "Loaded ${previousMessages.size} previous messages for chat: $chatId")
                    } else {
                        // An empty page ends paging until loadInitialMessages recomputes
                        // canLoadMore or clearChatData discards the state.
                        state.canLoadMore = false
                        Log.d(TAG, "No more previous messages for chat: $chatId")
                    }
                    Result.success(Unit)
                },
                onFailure = { error ->
                    state.setError(error.message)
                    Log.e(TAG, "Failed to load previous messages for chat: $chatId", error)
                    Result.failure(error)
                }
            )
            state.isLoadingPrevious = false
            loadResult
        } catch (e: Exception) {
            state.isLoadingPrevious = false
            state.setError(e.message)
            Result.failure(e)
        }
    }
    
    fun addNewMessage(chatId: String, message: ChatMessage) {
        val state = getMessageState(chatId)
        // Appended messages are not checked against MEMORY_LIMIT; only loadPreviousMessages trims.
        state.appendMessage(message)
        Log.d(TAG, "Added new message to chat: $chatId")
    }
    
    fun updateMessage(chatId: String, messageId: String, updater: (ChatMessage) -> ChatMessage) {
        val state = getMessageState(chatId)
        state.updateMessage(messageId) { updater(it) }
    }
    
    fun deleteMessage(chatId: String, messageId: String) {
        val state = getMessageState(chatId)
        state.removeMessage(messageId)
        Log.d(TAG, "Removed message $messageId from chat: $chatId")
    }
    
    fun clearChatData(chatId: String) {
        // Anyone still holding the removed ChatMessageState keeps a detached object, because later
        // calls create and update a new one.
        messageStates.remove(chatId)
        Log.d(TAG, "Cleared data for chat: $chatId")
    }
    
    fun clearAllData() {
        messageStates.clear()
        Log.d(TAG, "Cleared all chat data")
    }
}
