/*
 * Maps chat messages to cached Room rows and back by copying each field by name, so a field added
 * to both classes must be added to both functions.
 */
@file:JvmName("CachedMessageKt")

package com.lanrivan.spiderdesk.data.local.entities

import com.lanrivan.spiderdesk.data.ChatMessage

/**
 * Stamps cachedAt with the current time, so each conversion records a fresh cache write.
 */
fun ChatMessage.toCached(): CachedMessage = CachedMessage(
    id = id, roomId = roomId, senderId = senderId, senderName = senderName,
    senderImage = senderImage, content = content, imageUrl = imageUrl,
    isRead = isRead, createdAt = createdAt, editedAt = editedAt,
    cachedAt = System.currentTimeMillis(),
    mediaUrls = mediaUrls, audioUrls = audioUrls,
    docUrls = docUrls, docNames = docNames,
    videoDurations = videoDurations
)

/**
 * cachedAt is not passed here, so the write time stays with the cache row.
 */
fun CachedMessage.toChatMessage(): ChatMessage = ChatMessage(
    id = id, roomId = roomId, senderId = senderId, senderName = senderName,
    senderImage = senderImage, content = content, imageUrl = imageUrl,
    isRead = isRead, createdAt = createdAt, editedAt = editedAt,
    mediaUrls = mediaUrls, audioUrls = audioUrls,
    docUrls = docUrls, docNames = docNames,
    videoDurations = videoDurations
)
