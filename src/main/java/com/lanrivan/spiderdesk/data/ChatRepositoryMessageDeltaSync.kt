package com.lanrivan.spiderdesk.data

import kotlinx.coroutines.tasks.await

/**
 * Delta sync helper for incremental message cache updates.
 *
 * Fetches only new/updated messages since the last sync and merges them with the cache.
 * The sync time is only advanced when at least one message was merged.
 *
 * Usage:
 * syncMessagesDelta(chatId)  // Fetches only messages with timestamp >= last sync time
 */
internal suspend fun ChatRepository.syncMessagesDelta(chatId: String) {
    try {
        // No stored time means 0, so the first sync fetches from the start, capped to the newest
        // 100.
        val lastSyncTime = cacheRepository.getLastMessageSyncTime(chatId) ?: 0L
        val messagesRef = realtimeDatabase.reference
            .child("messages")
            .child(chatId)

        // Query for messages created after lastSyncTime (delta)
        val snapshot = messagesRef
            .orderByChild("timestamp")
            .startAt(lastSyncTime.toDouble())
            .let { if (lastSyncTime == 0L) it.limitToLast(100) else it }
            .get()
            .await()

        // An empty result leaves the stored sync time unchanged.
        if (!snapshot.hasChildren()) return

        android.util.Log.d("ChatRepository", "🔄 Delta sync: ${snapshot.childrenCount} new/updated messages")

        val newMessages = snapshot.children.mapNotNull { child ->
            try {
                val message = child.value as? Map<*, *> ?: return@mapNotNull null
                // A missing id falls back to the node key; a missing timestamp falls back to the
                // device clock.
                ChatMessage(
                    id = message["id"] as? String ?: child.key ?: "",
                    roomId = chatId,
                    senderId = message["senderId"] as? String ?: "",
                    senderName = message["senderName"] as? String ?: "",
                    senderImage = message["senderPhoto"] as? String,
                    content = message["text"] as? String ?: "",
                    imageUrl = (message["mediaUrls"] as? List<*>)?.firstOrNull() as? String,
                    isRead = true,
                    createdAt = message["timestamp"] as? Long ?: System.currentTimeMillis(),
                    null
                )
            } catch (e: Exception) {
                android.util.Log.w("ChatRepository", "Failed to parse delta message", e)
                null
            }
        }

        // If nothing parsed, the sync time stays unchanged and the next call queries the same
        // range again.
        if (newMessages.isEmpty()) return

        // Merge new messages with existing cache
        cacheRepository.mergeMessages(chatId, newMessages)
        cacheRepository.updateMessageSyncTime(chatId, System.currentTimeMillis())

    } catch (e: Exception) {
        // Errors are only logged, never rethrown to the caller.
        android.util.Log.e("ChatRepository", "Delta sync failed", e)
    }
}
