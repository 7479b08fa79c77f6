/*
 * Maps chat messages between the UI ChatMessage, the CachedMessage row and the data-layer
 * ChatMessage. toCachedMessage flattens a UI message for storage, and both toUIChatMessage
 * functions rebuild one with identical rules. The round trip loses detail: readBy becomes one flag
 * and deliveredTo is dropped.
 */
package com.lanrivan.spiderdesk.data.local.entities

import com.google.firebase.Timestamp
import com.lanrivan.spiderdesk.feature.chat.ChatMessage
import com.lanrivan.spiderdesk.feature.chat.MessageType

/**
 * imageUrl keeps only the first media URL, isRead is true once anyone appears in readBy, and
 * createdAt is stored as epoch milliseconds.
 */
fun ChatMessage.toCachedMessage(): CachedMessage {
    return CachedMessage(
        id = id,
        roomId = chatId,
        senderId = senderId,
        senderName = senderName,
        senderImage = senderPhoto,
        content = text,
        imageUrl = mediaUrls.firstOrNull(),
        isRead = readBy.isNotEmpty(),
        createdAt = timestamp.toDate().time,
        null,
        cachedAt = System.currentTimeMillis(),
        mediaUrls = mediaUrls,
        audioUrls = audioUrls,
        docUrls = docUrls,
        docNames = docNames,
        videoDurations = videoDurations
    )
}

fun CachedMessage.toUIChatMessage(): ChatMessage {
    // Only a non-null imageUrl yields IMAGE, so audio or document messages come back as TEXT.
    val type = if (imageUrl != null) MessageType.IMAGE else MessageType.TEXT
    // Falls back to a one-item list built from imageUrl when mediaUrls is empty.
    val list = if (mediaUrls.isNotEmpty()) mediaUrls else if (imageUrl != null) listOf(imageUrl) else emptyList()
    
    // The timestamp splits milliseconds into seconds and nanoseconds, so 1234567 ms becomes
    // Timestamp(1234, 567000000). readBy holds only the sender, stamped with the current time.
    return ChatMessage(
        id = id,
        chatId = roomId,
        senderId = senderId,
        senderName = senderName,
        senderPhoto = senderImage,
        text = content,
        type = type,
        timestamp = Timestamp(createdAt / 1000, ((createdAt % 1000) * 1000000).toInt()),
        mediaUrls = list,
        emptyList(),
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        docNames = docNames,
        readBy = if (isRead) mapOf(senderId to Timestamp.now()) else emptyMap(),
        deliveredTo = emptyMap()
    )
}

/**
 * Convertir mensaje de datos a UI
 */
fun com.lanrivan.spiderdesk.data.ChatMessage.toUIChatMessage(): ChatMessage {
    // Applies the same type, media and time rules as the CachedMessage mapper above.
    val type = if (imageUrl != null) MessageType.IMAGE else MessageType.TEXT
    val list = if (mediaUrls.isNotEmpty()) mediaUrls else if (imageUrl != null) listOf(imageUrl) else emptyList()
    
    return ChatMessage(
        id = id,
        chatId = roomId,
        senderId = senderId,
        senderName = senderName,
        senderPhoto = senderImage,
        text = content,
        type = type,
        timestamp = Timestamp(createdAt / 1000, ((createdAt % 1000) * 1000000).toInt()),
        mediaUrls = list,
        emptyList(),
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        docNames = docNames,
        readBy = if (isRead) mapOf(senderId to Timestamp.now()) else emptyMap(),
        deliveredTo = emptyMap()
    )
}
