package com.lanrivan.spiderdesk.feature.user

/**
 * Data class representing a user's status
 */
data class UserStatusData(
    val userId: String = "",
    val status: UserStatus = UserStatus.OFFLINE,
    val statusMessage: String? = null,
    val lastSeen: Long = System.currentTimeMillis(),
    val isOnline: Boolean = false,
    val customStatusEmoji: String? = null
)
