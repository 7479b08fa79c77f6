package com.lanrivan.spiderdesk.feature.user

/**
 * UI state for user status updates
 */
data class UserStatusUiState(
    val isUpdating: Boolean = false,
    val errorMessage: String? = null
)
