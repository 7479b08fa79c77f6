package com.lanrivan.spiderdesk.feature.chat

import com.google.firebase.Timestamp

// Données pour un message en favori
data class FavoriteMessage(
    val messageId: String,
    val chatId: String,
    val chatTitle: String,
    val chatType: ChatType,
    val text: String,
    val messageType: MessageType,
    val senderId: String,
    val senderName: String,
    val senderPhoto: String?,
    val timestamp: Timestamp,
    val addedAt: Timestamp, // Quand il a été ajouté aux favoris
    val mediaUrls: List<String>,
    val isFromCurrentUser: Boolean
)
