/*
 * Turns each Realtime Database snapshot of a chat's messages into ChatMessage objects and passes
 * them to deliverMessages on the main thread. The previous count and fingerprint sit in Ref
 * holders supplied by the creator, so that state outlives a single callback. The listener writes
 * the new values before parsing, which means a later identical snapshot is skipped.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.lanrivan.spiderdesk.feature.chat.ChatMessage
import com.lanrivan.spiderdesk.feature.chat.MessageType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Listens to recent messages of a chat.
 * Skips processing if the snapshot hasn't actually changed.
 */
class RecentMessagesListener(
    private val lastMessageCount: Ref.IntRef,
    private val lastUpdateHash: Ref.ObjectRef<String?>,
    private val chatId: String,
    private val repository: ChatRepository,
    private val onMessagesUpdate: (List<ChatMessage>) -> Unit
) : ValueEventListener {
    
    /**
     * The count and fingerprint are compared first, and only a differing snapshot is fully parsed.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
        // Early duplicate check
        val newMessageCount = snapshot.childrenCount.toInt()
        // Each child becomes key:isTemporary:lastUpdated, such as "m1:true:0", and the strings are
        // sorted so child order does not matter. Edits to other fields, such as text or readBy,
        // change the fingerprint only if lastUpdated also changes.
        val newUpdateHash = snapshot.children.map { 
            "${it.key}:${(it.value as? Map<*, *>)?.get("isTemporary") as? Boolean ?: false}:${(it.value as? Map<*, *>)?.get("lastUpdated") ?: 0}"
        }.sorted().joinToString(",").hashCode().toString()
        
        Log.d("ChatRepository", "listenToRecentMessages: onDataChange - Messages: $newMessageCount (was: ${lastMessageCount.element}), Hash: $newUpdateHash (was: ${lastUpdateHash.element})")
        
        // Skip processing if snapshot hasn't actually changed
        if (newMessageCount == lastMessageCount.element && newUpdateHash == lastUpdateHash.element) {
            Log.d("ChatRepository", "⚡ No changes detected, skipping update")
            return
        }
        
        // The state is stored before parsing, so a snapshot whose parsing fails is not processed
        // again when it arrives unchanged.
        lastMessageCount.element = newMessageCount
        lastUpdateHash.element = newUpdateHash
        
        try {
            val messages = mutableListOf<ChatMessage>()
            
            for (childSnapshot in snapshot.children) {
                try {
                    // Children that are not maps are skipped.
                    val messageData = childSnapshot.value as? Map<*, *> ?: continue
                    
                    // Millisecond fields are split into seconds and nanoseconds, for example 12345
                    // ms gives 12 s and 345000000 ns. A missing timestamp takes the current time.
                    // A readBy value that is not a Number throws, and that message is dropped.
                    val message = ChatMessage(
                        id = messageData["id"] as? String ?: childSnapshot.key ?: "",
                        chatId = messageData["chatId"] as? String ?: chatId,
                        senderId = messageData["senderId"] as? String ?: "",
                        senderName = messageData["senderName"] as? String ?: "",
                        senderPhoto = messageData["senderPhoto"] as? String,
                        text = messageData["text"] as? String ?: "",
                        // Unknown types fall back to TEXT
                        type = runCatching { MessageType.valueOf((messageData["type"] as? String)?.uppercase() ?: "TEXT") }.getOrDefault(MessageType.TEXT),
                        timestamp = (messageData["timestamp"] as? Long)?.let { Timestamp(it / 1000, ((it % 1000) * 1000000).toInt()) } ?: Timestamp.now(),
                        mediaUrls = messageData["mediaUrls"] as? List<String> ?: emptyList(),
                        mediaThumbUrls = messageData["mediaThumbUrls"] as? List<String> ?: emptyList(),
                        videoDurations = messageData["videoDurations"] as? List<Long> ?: emptyList(),
                        audioUrls = messageData["audioUrls"] as? List<String> ?: emptyList(),
                        docUrls = messageData["docUrls"] as? List<String> ?: emptyList(),
                        docNames = messageData["docNames"] as? List<String> ?: emptyList(),
                        replyToMessageId = messageData["replyToMessageId"] as? String,
                        replyToText = messageData["replyToText"] as? String,
                        replyToSenderName = messageData["replyToSenderName"] as? String,
                        replyToMediaUrl = messageData["replyToMediaUrl"] as? String,
                        readBy = (messageData["readBy"] as? Map<String, Any?>)?.mapValues { val millis = (it.value as Number).toLong(); Timestamp(millis / 1000, ((millis % 1000) * 1000000).toInt()) } ?: emptyMap(),
                        isDeleted = messageData["isDeleted"] as? Boolean ?: false,
                        isTemporary = messageData["isTemporary"] as? Boolean ?: false,
                        uploadFailed = messageData["uploadFailed"] as? Boolean ?: false,
                        isEncrypted = messageData["isEncrypted"] as? Boolean ?: false,
                        metadata = messageData["metadata"] as? Map<String, Any> ?: emptyMap()
                    )
                    messages.add(message)
                } catch (e: Exception) {
                    // A single bad message is logged and skipped, and the other messages are still
                    // delivered.
                    Log.w("ChatRepository", "Error parsing message", e)
                }
            }
            
            // Deliver on the main thread
            CoroutineScope(Dispatchers.Main).launch {
                // Each changed snapshot launches its own coroutine on Main with the full parsed
                // list.
                deliverMessages(repository, messages, onMessagesUpdate, chatId)
            }
            
        } catch (e: Exception) {
            Log.e("ChatRepository", "listenToRecentMessages: Error processing messages", e)
        }
    }
    
    /**
     * Cancellation is only logged, and onMessagesUpdate is not called.
     */
    override fun onCancelled(error: DatabaseError) {
        Log.e("ChatRepository", "listenToRecentMessages: Listener cancelled", error.toException())
    }
}
