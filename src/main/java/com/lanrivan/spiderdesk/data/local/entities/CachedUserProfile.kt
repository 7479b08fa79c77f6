package com.lanrivan.spiderdesk.data.local.entities

/**
 * Times are whole epoch seconds, and 0 stands for a missing timestamp.
 */
data class CachedUserProfile(
    val uid: String,
    val nickname: String,
    val handle: String,
    val email: String,
    val profileImage: String?,
    val bio: String?,
    val country: String?,
    val followers: Int,
    val following: Int,
    val postCount: Int,
    val isVerified: Boolean,
    val createdAt: Long,
    val updatedAt: Long
)
