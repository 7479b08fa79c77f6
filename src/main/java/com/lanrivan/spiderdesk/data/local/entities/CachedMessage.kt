package com.lanrivan.spiderdesk.data.local.entities

/**
 * Chat message cached locally.
 *
 * Separate from the data model so it can carry `cachedAt`.
 */
data class CachedMessage(
    val id: String,
    val roomId: String,
    val senderId: String,
    val senderName: String,
    val senderImage: String? = null,
    val content: String,
    val imageUrl: String? = null,
    val isRead: Boolean = false,
    val createdAt: Long = 0L,
    val editedAt: Long? = null,

    /** When this row was written to the cache. */
    val cachedAt: Long = System.currentTimeMillis(),


    val mediaUrls: List<String> = emptyList(),
    val audioUrls: List<String> = emptyList(),
    val docUrls: List<String> = emptyList(),
    val docNames: List<String> = emptyList(),
    val videoDurations: List<Long> = emptyList()
)
