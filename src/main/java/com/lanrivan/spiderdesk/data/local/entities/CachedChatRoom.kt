/*
 * Room entity for one cached chat room, whose list and map columns are stored as JSON text through
 * the nested Converters registered by @TypeConverters. cachedAt defaults to construction time and
 * is the value the DAO's age-based delete compares against.
 */
package com.lanrivan.spiderdesk.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Entity(tableName = "cached_chat_rooms")
@TypeConverters(CachedChatRoom.Converters::class)
data class CachedChatRoom(
    @PrimaryKey
    val id: String,
    val participants: List<String>,
    val lastMessage: String,
    val lastMessageTime: Long,
    val unreadCount: Map<String, Int>,
    val isGroup: Boolean,
    val groupName: String? = null,
    val groupImage: String? = null,
    val cachedAt: Long = System.currentTimeMillis()
) {
    /**
     * Each pair must round-trip: Json encodes the list or map to a string on write and decodes the
     * same shape on read, and malformed stored text makes decodeFromString throw.
     */
    class Converters {
        @androidx.room.TypeConverter
        fun fromStringList(value: List<String>): String = Json.encodeToString(value)
        
        @androidx.room.TypeConverter
        fun toStringList(value: String): List<String> = Json.decodeFromString(value)
        
        @androidx.room.TypeConverter
        fun fromUnreadCountMap(value: Map<String, Int>): String = Json.encodeToString(value)
        
        @androidx.room.TypeConverter
        fun toUnreadCountMap(value: String): Map<String, Int> = Json.decodeFromString(value)
    }
}
