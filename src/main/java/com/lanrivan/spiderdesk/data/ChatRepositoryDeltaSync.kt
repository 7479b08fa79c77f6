/*
 * Fetches the chats the current user takes part in whose updatedAt is after the cached last sync
 * time. It converts each one to a ChatRoom, merges them into the cache and then moves the sync
 * time forward. Any failure is logged and leaves the sync time alone, so the next call asks for
 * the same window again.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.Timestamp
import kotlinx.coroutines.tasks.await

suspend fun ChatRepository.deltaSync(currentUserId: String) {
    try {
        val lastSync = cacheRepository.getLastChatSyncTime() ?: 0L
        // A missing sync time becomes 0, so the first run fetches every chat of the user. The
        // millisecond value is cut to whole seconds, for example 1500 ms becomes second 1, so
        // chats updated within that second may be fetched again.
        val deltaSnapshot = firestore
            .collection("chats")
            .whereArrayContains("participants", currentUserId)
            .whereGreaterThan("updatedAt", Timestamp(lastSync / 1000, 0))
            .get()
            .await()

        // With no changes the sync time is not moved.
        if (deltaSnapshot.isEmpty) return
        
        Log.d("ChatRepository", "🔄 Delta sync: ${deltaSnapshot.size()} updated chats")
        
        val updatedChats = deltaSnapshot.documents.mapNotNull { doc ->
            try {
                // More than two participants counts as a group. A missing updatedAt takes the
                // current time.
                ChatRoom(
                    id = doc.id,
                    participants = doc.get("participants") as? List<String> ?: emptyList(),
                    lastMessage = doc.getString("lastMessage") ?: "",
                    lastMessageTime = doc.getTimestamp("updatedAt")?.toDate()?.time ?: System.currentTimeMillis(),
                    isGroup = (doc.get("participants") as? List<String>)?.size ?: 0 > 2,
                    groupName = doc.getString("title")
                )
            } catch (e: Exception) {
                // The dropped chat is not cached, yet the sync time still advances, so it comes
                // back only when its updatedAt changes again.
                Log.w("ChatRepository", "Failed to convert chat room: ${doc.id}", e)
                null
            }
        }
        
        // Merge with existing cache
        cacheRepository.mergeChatRooms(updatedChats)
        
        // Update sync timestamp
        cacheRepository.updateChatSyncTime(System.currentTimeMillis())
        
    } catch (e: Exception) {
        Log.e("ChatRepository", "Delta sync failed", e)
        // Don't update sync time on failure
    }
}
