package com.lanrivan.spiderdesk.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.data.BlockRepository
import com.lanrivan.spiderdesk.data.model.BlockedUser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class BlockListUiState(
    val isLoading: Boolean = true,
    val blockedUsers: List<BlockedUser> = emptyList(),
    val error: String? = null
)

/**
 * Lists the users the signed-in user has blocked (users/{uid}/blockedUsers) and unblocks them
 * through BlockRepository.
 */
@HiltViewModel
class BlockListViewModel @Inject constructor(
    private val blockRepository: BlockRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(BlockListUiState())
    val uiState: StateFlow<BlockListUiState> = _uiState.asStateFlow()

    init {
        loadBlockedUsers()
    }

    fun loadBlockedUsers() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val users = blockRepository.getBlockedUsers()
            _uiState.value = _uiState.value.copy(isLoading = false, blockedUsers = users)
        }
    }

    fun unblockUser(userId: String) {
        viewModelScope.launch {
            blockRepository.unblockUser(userId)
                .onSuccess {
                    // The row goes only once the delete has succeeded, so a failed unblock stays
                    // in the list.
                    _uiState.value = _uiState.value.copy(
                        blockedUsers = _uiState.value.blockedUsers.filter { it.userId != userId },
                        error = null
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(error = e.message ?: "Failed to unblock")
                }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }
}
