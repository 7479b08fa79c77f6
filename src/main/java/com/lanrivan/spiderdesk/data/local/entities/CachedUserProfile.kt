/*
 * Defines the Room table that holds cached user profiles, one row per uid.
 */
package com.lanrivan.spiderdesk.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createdAt and updatedAt hold epoch seconds written by toCached, where 0 means the timestamp was
 * absent.
 */
@Entity(tableName = "cached_user_profiles")
data class CachedUserProfile(
    @PrimaryKey val uid: String,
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
