/*
 * Holds one user's profile as stored in the users collection, including moderation state for
 * warnings, suspension and ban. Every field has a default, so an instance can be built from
 * partial data.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.Timestamp

/**
 * Counts are plain Ints; the repository fills followers and following from stored Long values and
 * postCount from a count of posts.
 */
data class UserProfileData(
    val uid: String = "",
    val nickname: String = "",
    val handle: String = "",
    val email: String = "",
    val profileImage: String? = null,
    val bio: String? = null,
    val country: String? = null,
    val interestedCountries: List<String> = emptyList(),
    val followers: Int = 0,
    val following: Int = 0,
    val postCount: Int = 0,
    val isVerified: Boolean = false,
    val createdAt: Timestamp? = null,
    val updatedAt: Timestamp? = null,

    // Warnings
    val warningCount: Int = 0,
    val lastWarningAt: Timestamp? = null,

    // Suspension
    val appSuspended: Boolean = false,
    val appSuspendedUntil: Timestamp? = null,
    val suspensionCount: Int = 0,

    // Ban
    val appBanned: Boolean = false,
    val appBannedAt: Timestamp? = null,
    val appBannedReason: String? = null
)
