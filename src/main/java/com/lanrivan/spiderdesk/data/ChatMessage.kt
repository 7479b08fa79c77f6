/*
 * Models one chat message in a room, with sender details, text, read and edit state, and lists of
 * media, audio and document links.
 */
package com.lanrivan.spiderdesk.data

/**
 * Every field has a default, so an instance can be built with no arguments: strings are empty,
 * lists empty, createdAt zero and nullable fields null.
 */
data class ChatMessage(
    val id: String = "",
    val roomId: String = "",
    val senderId: String = "",
    val senderName: String = "",
    val senderImage: String? = null,
    val content: String = "",
    val imageUrl: String? = null,
    val isRead: Boolean = false,
    val createdAt: Long = 0L,
    val editedAt: Long? = null,
    val mediaUrls: List<String> = emptyList(),
    val audioUrls: List<String> = emptyList(),
    val docUrls: List<String> = emptyList(),
    val docNames: List<String> = emptyList(),
    val videoDurations: List<Long> = emptyList()
)
