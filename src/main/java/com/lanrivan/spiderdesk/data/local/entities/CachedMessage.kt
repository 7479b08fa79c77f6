package com.lanrivan.spiderdesk.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * Chat message cached locally.
 *
 * Separate from the data model so it can carry `cachedAt`.
 */
@Entity(tableName = "cached_messages")
@TypeConverters(CachedPost.Converters::class)
data class CachedMessage(
    @PrimaryKey val id: String,
    val roomId: String,
    val senderId: String,
    val senderName: String,
    val senderImage: String? = null,
    val content: String,
    val imageUrl: String? = null,
    val isRead: Boolean = false,
    @ColumnInfo(name = "timestamp") val createdAt: Long = 0L,
    val editedAt: Long? = null,

    /** When this row was written to the cache. */
    val cachedAt: Long = System.currentTimeMillis(),


    val mediaUrls: List<String> = emptyList(),
    val audioUrls: List<String> = emptyList(),
    val docUrls: List<String> = emptyList(),
    val docNames: List<String> = emptyList(),
    val videoDurations: List<Long> = emptyList()
)
