/*
 * Holds a chat screen's message list, loading flag and error text as read-only StateFlows that
 * only this class can set. It also holds Compose state for paging older messages. Each mutator
 * assigns a new list instead of editing the current one, so collectors see the change.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 메시지 상태 관리를 담당하는 클래스
 */
class ChatMessageState {
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    
    /**
     * These are Compose snapshot state, read during composition rather than collected as flows.
     */
    var isLoadingPrevious by mutableStateOf(false)
    var canLoadMore by mutableStateOf(true)
    var chatId: String = ""
    
    fun setMessages(messages: List<ChatMessage>) {
        _messages.value = messages
    }
    
    /**
     * Unlike appendMessage, this does not check ids, so overlapping pages would produce
     * duplicates.
     */
    fun prependMessages(newMessages: List<ChatMessage>) {
        val current = _messages.value
        _messages.value = newMessages + current
    }
    
    /**
     * A message whose id is already present is ignored, and no new value is emitted.
     */
    fun appendMessage(message: ChatMessage) {
        val current = _messages.value.toMutableList()
        if (!current.any { it.id == message.id }) {
            current.add(message)
            _messages.value = current
        }
    }
    
    /**
     * Only the first message with this id is replaced. An unknown id leaves the list untouched.
     */
    fun updateMessage(messageId: String, updater: (ChatMessage) -> ChatMessage) {
        val current = _messages.value.toMutableList()
        val index = current.indexOfFirst { it.id == messageId }
        if (index != -1) {
            current[index] = updater(current[index])
            _messages.value = current
        }
    }

    fun removeMessage(messageId: String) {
        // Removes every message with this id.
        _messages.value = _messages.value.filterNot { it.id == messageId }
    }

    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }
    
    fun setError(error: String?) {
        _error.value = error
    }
    
    fun clearError() {
        _error.value = null
    }
}
