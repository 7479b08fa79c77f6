/*
 * Room data-access interface for cached chat messages, keyed by message id and grouped by roomId.
 * Every room-scoped read returns messages oldest-first by timestamp. The before and after queries
 * can therefore page backward and forward around a timestamp taken from getMessageTime or
 * getLastMessageTime. Writes replace rows by id, and cachedAt drives the age-based pruning in
 * deleteOldMessages.
 */
package com.lanrivan.spiderdesk.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lanrivan.spiderdesk.data.local.entities.CachedMessage
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {

    /**
     * Returns the oldest limit messages of the room, not the newest: with 120 cached messages and
     * the default 50, the first 50 by timestamp come back.
     */
    @Query("SELECT * FROM cached_messages WHERE roomId = :roomId ORDER BY timestamp ASC LIMIT :limit")
    suspend fun getMessagesForRoom(roomId: String, limit: Int = 50): List<CachedMessage>

    /**
     * Room re-queries and emits a fresh list whenever cached_messages changes, including changes
     * to other rooms, so collectors may receive an identical list.
     */
    @Query("SELECT * FROM cached_messages WHERE roomId = :roomId ORDER BY timestamp ASC")
    fun getMessagesForRoomFlow(roomId: String): Flow<List<CachedMessage>>

    @Query("SELECT * FROM cached_messages WHERE id = :messageId")
    suspend fun getMessage(messageId: String): CachedMessage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: CachedMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<CachedMessage>)

    @Update
    suspend fun updateMessage(message: CachedMessage)

    @Delete
    suspend fun deleteMessage(message: CachedMessage)

    @Query("SELECT COUNT(*) FROM cached_messages WHERE roomId = :roomId")
    suspend fun getMessageCount(roomId: String): Int

    /**
     * Null when the room has no cached messages, because MAX over no rows yields NULL.
     */
    @Query("SELECT MAX(timestamp) FROM cached_messages WHERE roomId = :roomId")
    suspend fun getLastMessageTime(roomId: String): Long?

    @Query("SELECT timestamp FROM cached_messages WHERE id = :messageId")
    suspend fun getMessageTime(messageId: String): Long?

    /**
     * Messages older than [beforeTime], up to [limit], ordered oldest-first.
     */
    @Query("SELECT * FROM (SELECT * FROM cached_messages WHERE roomId = :roomId AND timestamp < :beforeTime ORDER BY timestamp DESC LIMIT :limit) ORDER BY timestamp ASC")
    suspend fun getMessagesBeforeTime(roomId: String, beforeTime: Long, limit: Int): List<CachedMessage>

    /**
     * Messages strictly newer than [afterTime], ordered oldest-first.
     */
    @Query("SELECT * FROM cached_messages WHERE roomId = :roomId AND timestamp > :afterTime ORDER BY timestamp ASC LIMIT :limit")
    suspend fun getMessagesAfterTime(roomId: String, afterTime: Long, limit: Int): List<CachedMessage>

    /**
     * Null when no message in the room is newer than lastReadTime. The earliest is chosen by
     * timestamp, not by id value.
     */
    @Query("SELECT id FROM cached_messages WHERE roomId = :roomId AND timestamp > :lastReadTime ORDER BY timestamp ASC LIMIT 1")
    suspend fun getFirstUnreadMessageId(roomId: String, lastReadTime: Long): String?

    @Query("DELETE FROM cached_messages WHERE roomId = :roomId")
    suspend fun deleteMessagesForRoom(roomId: String)

    /**
     * Removes stale rows across all rooms by cache time, independent of roomId or message
     * timestamp.
     */
    @Query("DELETE FROM cached_messages WHERE cachedAt < :cutoffTime")
    suspend fun deleteOldMessages(cutoffTime: Long)

    /**
     * Behaves the same as insertMessages: SQLite REPLACE deletes any row with a conflicting id and
     * inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateMessages(messages: List<CachedMessage>)
}
