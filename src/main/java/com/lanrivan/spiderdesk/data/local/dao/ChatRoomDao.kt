/*
 * Room data-access interface for the cached chat room table. Reads return rooms with the most
 * recent activity first, either once as a suspend call or as a Flow that Room re-emits whenever
 * the table changes. Writes either replace whole rows by id or patch only the last-message
 * columns, and the cachedAt stamp on each row drives age-based pruning.
 */
package com.lanrivan.spiderdesk.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lanrivan.spiderdesk.data.local.entities.CachedChatRoom
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatRoomDao {

    @Query("SELECT * FROM cached_chat_rooms ORDER BY lastMessageTime DESC")
    suspend fun getAllChatRooms(): List<CachedChatRoom>

    @Query("SELECT * FROM cached_chat_rooms ORDER BY lastMessageTime DESC")
    fun getAllChatRoomsFlow(): Flow<List<CachedChatRoom>>

    @Query("SELECT * FROM cached_chat_rooms WHERE id = :roomId")
    suspend fun getChatRoom(roomId: String): CachedChatRoom?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatRoom(chatRoom: CachedChatRoom)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatRooms(chatRooms: List<CachedChatRoom>)

    @Update
    suspend fun updateChatRoom(chatRoom: CachedChatRoom)

    @Delete
    suspend fun deleteChatRoom(chatRoom: CachedChatRoom)

    /**
     * Prunes by when a row was cached, not by lastMessageTime, so an old conversation that was
     * re-cached recently survives.
     */
    @Query("DELETE FROM cached_chat_rooms WHERE cachedAt < :cutoffTime")
    suspend fun deleteOldChatRooms(cutoffTime: Long)

    /**
     * Null when the table is empty, since SQL MAX over no rows yields NULL.
     */
    @Query("SELECT MAX(lastMessageTime) FROM cached_chat_rooms")
    suspend fun getLastChatRoomTime(): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateChatRooms(chatRooms: List<CachedChatRoom>)

    /**
     * Touches only the last-message columns, so unreadCount and cachedAt keep their stored values;
     * an unknown roomId updates zero rows.
     */
    @Query("UPDATE cached_chat_rooms SET lastMessage = :lastMessage, lastMessageTime = :lastMessageTime WHERE id = :roomId")
    suspend fun updateLastMessage(roomId: String, lastMessage: String, lastMessageTime: Long)
}
