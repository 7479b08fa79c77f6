/*
 * Holds one current chat id and turns it, through PaginatedMessageManager, into flows of messages,
 * loading state and errors for the UI to collect. Alongside these it keeps a separate UI state for
 * the initial load, older-page loads, errors and a scroll target. Setting the chat id starts the
 * first load. Later calls act on whichever id is current and do nothing when none is set.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PaginatedChatViewModel @Inject constructor(
    private val paginatedMessageManager: PaginatedMessageManager
) : ViewModel() {
    
    // 当前聊天室ID
    private val _currentChatId = MutableStateFlow<String?>(null)
    /**
     * Null means no chat is open. filterNotNull below drops it, so the derived flows change only
     * when a new id arrives.
     */
    private val currentChatId: StateFlow<String?> = _currentChatId.asStateFlow()
    
    // UI 状态
    private val _uiState = MutableStateFlow(PaginatedChatUiState())
    val uiState: StateFlow<PaginatedChatUiState> = _uiState.asStateFlow()
    
    // 消息状态流
    val messageState = currentChatId
        .filterNotNull()
        .map { chatId -> paginatedMessageManager.getMessageState(chatId) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )
    
    // 消息列表
    val messages = messageState
        .filterNotNull()
        .flatMapLatest { it.messages }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    
    // 加载状态
    val isLoading = messageState
        .filterNotNull()
        .flatMapLatest { it.isLoading }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = false
        )
    
    // 错误状态
    val error = messageState
        .filterNotNull()
        .flatMapLatest { it.error }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )
    
    /**
     * 设置当前聊天室并加载初始消息
     */
    fun setChatId(chatId: String) {
        // Passing the same id again does nothing, so it never starts a second initial load;
        // refreshMessages is the way to force one.
        if (_currentChatId.value == chatId) return
        
        _currentChatId.value = chatId
        // The id is published before loading, so collectors of messageState switch to the new chat
        // while the load is still running.
        loadInitialMessages(chatId)
    }
    
    /**
     * 加载初始消息
     */
    private fun loadInitialMessages(chatId: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isInitialLoading = true)
            
            // The manager returns a Result. Success clears any earlier error, and failure stores
            // the exception message, which may be null. Both branches drop isInitialLoading.
            paginatedMessageManager.loadInitialMessages(chatId)
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        isInitialLoading = false,
                        error = null
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isInitialLoading = false,
                        error = e.message
                    )
                }
        }
    }
    
    /**
     * 加载更多历史消息
     */
    fun loadPreviousMessages() {
        // With no open chat there is nothing to page, so it returns before launching a coroutine.
        val chatId = _currentChatId.value ?: return

        viewModelScope.launch {
            // This uses its own flag, separate from isInitialLoading, but shares the error field; when
            // loads overlap, the one that finishes last sets error.
            _uiState.value = _uiState.value.copy(isLoadingPrevious = true)

            paginatedMessageManager.loadPreviousMessages(chatId)
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        isLoadingPrevious = false,
                        error = null
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoadingPrevious = false,
                        error = e.message
                    )
                }
        }
    }
    
    /**
     * 添加新消息
     */
    fun addNewMessage(message: ChatMessage) {
        // Like updateMessage and deleteMessage, this quietly ignores the call when no chat is
        // open.
        val chatId = _currentChatId.value ?: return
        paginatedMessageManager.addNewMessage(chatId, message)
    }
    
    /**
     * 更新消息
     */
    fun updateMessage(messageId: String, updater: (ChatMessage) -> ChatMessage) {
        val chatId = _currentChatId.value ?: return
        paginatedMessageManager.updateMessage(chatId, messageId, updater)
    }
    
    /**
     * 删除消息
     */
    fun deleteMessage(messageId: String) {
        val chatId = _currentChatId.value ?: return
        paginatedMessageManager.deleteMessage(chatId, messageId)
    }
    
    /**
     * 清除错误状态
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
        // Errors live both in uiState and in the manager's per-chat state behind the error flow,
        // so both are cleared. The safe call skips the second when no state has been emitted yet.
        messageState.value?.clearError()
    }
    
    /**
     * 离开聊天室
     */
    fun leaveChatRoom() {
        val chatId = _currentChatId.value ?: return
        // The manager's data for the chat is cleared before the id becomes null. The UI state is
        // then rebuilt from defaults, dropping any scroll target and error.
        paginatedMessageManager.clearChatData(chatId)
        _currentChatId.value = null
        _uiState.value = PaginatedChatUiState()
    }
    
    /**
     * 重新加载当前聊天室
     */
    fun refreshMessages() {
        val chatId = _currentChatId.value ?: return
        // Unlike setChatId, this skips the same-id check and so always starts a new initial load.
        loadInitialMessages(chatId)
    }
    
    /**
     * 滚动到指定消息
     */
    fun scrollToMessage(messageId: String) {
        // The id stays in uiState until onScrollToMessageCompleted clears it, so the UI must call
        // that once it has scrolled.
        _uiState.value = _uiState.value.copy(scrollToMessageId = messageId)
    }
    
    /**
     * 清除滚动状态
     */
    fun onScrollToMessageCompleted() {
        _uiState.value = _uiState.value.copy(scrollToMessageId = null)
    }
    
    /**
     * Coroutines in viewModelScope are cancelled by the framework when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
