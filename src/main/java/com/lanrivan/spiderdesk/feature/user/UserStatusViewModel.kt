/*
 * Bridges the UI to UserStatusManager. Status flows are passed straight through from the manager,
 * while uiState tracks only whether an update is running and the last error. Preset actions like
 * away and busy funnel into updateStatus, which runs the manager call in viewModelScope. setOnline
 * and setOffline skip uiState entirely. Creating the ViewModel marks the user online, and clearing
 * it calls the manager's cleanup.
 */
package com.lanrivan.spiderdesk.feature.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class UserStatusViewModel @Inject constructor(
    private val userStatusManager: UserStatusManager
) : ViewModel() {
    
    private val _uiState = MutableStateFlow(UserStatusUiState())
    val uiState: StateFlow<UserStatusUiState> = _uiState.asStateFlow()
    
    // UserStatusManager의 상태를 직접 노출
    val currentUserStatus = userStatusManager.currentUserStatus
    val userStatuses = userStatusManager.userStatuses
    
    init {
        // 자동으로 온라인 상태로 설정
        startAutoStatusManagement()
    }
    
    fun updateStatus(
        status: UserStatus,
        statusMessage: String? = null,
        customEmoji: String? = null
    ) {
        viewModelScope.launch {
            // The flag is raised before the suspending manager call and lowered in both result
            // branches, so it stays true only while that call is pending.
            _uiState.value = _uiState.value.copy(isUpdating = true)
            
            val result = userStatusManager.updateUserStatus(status, statusMessage, customEmoji)
            
            result.fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(
                        isUpdating = false,
                        errorMessage = null
                    )
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isUpdating = false,
                        errorMessage = error.message
                    )
                }
            )
        }
    }
    
    fun setOnline() {
        // Unlike updateStatus, this neither sets isUpdating nor records errors in uiState.
        viewModelScope.launch {
            userStatusManager.setOnline()
        }
    }
    
    fun setOffline() {
        viewModelScope.launch {
            userStatusManager.setOffline()
        }
    }
    
    fun setAway() {
        updateStatus(UserStatus.AWAY, "잠시 자리를 비웠습니다")
    }
    
    fun setBusy() {
        updateStatus(UserStatus.BUSY, "방해금지 모드입니다")
    }
    
    fun setInvisible() {
        updateStatus(UserStatus.INVISIBLE)
    }
    
    fun updateStatusMessage(message: String, emoji: String? = null) {
        // Reads the current status at call time, so only the message and emoji change.
        updateStatus(currentUserStatus.value.status, message, emoji)
    }
    
    fun handleAppStateChange(isInForeground: Boolean) {
        userStatusManager.handleAppStateChange(isInForeground)
    }
    
    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }
    
    fun getUserStatus(userId: String) = userStatusManager.getUserStatus(userId)
    
    private fun startAutoStatusManagement() {
        viewModelScope.launch {
            // 앱 시작 시 자동으로 온라인 상태로 설정
            setOnline()
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        // Manager cleanup runs when the ViewModel is cleared, after the base class teardown.
        userStatusManager.cleanup()
    }
}
