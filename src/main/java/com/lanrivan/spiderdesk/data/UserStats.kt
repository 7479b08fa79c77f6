/*
 * Aggregate per-user counters and two Long date fields, each defaulting to zero or empty, so it
 * can be constructed with no arguments.
 */
package com.lanrivan.spiderdesk.data

data class UserStats(
    val userId: String = "",
    val totalPosts: Int = 0,
    val totalLikes: Int = 0,
    val totalComments: Int = 0,
    val totalViews: Int = 0,
    val totalFollowers: Int = 0,
    val totalFollowing: Int = 0,
    val joinDate: Long = 0,
    val lastActiveDate: Long = 0
)
