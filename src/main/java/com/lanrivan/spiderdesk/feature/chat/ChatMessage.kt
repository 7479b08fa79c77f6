package com.lanrivan.spiderdesk.feature.chat

import com.google.firebase.Timestamp

// Chat Message Model
data class ChatMessage(
    val id: String = "",
    val chatId: String = "",
    val senderId: String = "",
    val senderName: String = "",
    val senderPhoto: String? = null,
    val text: String = "",
    val type: MessageType = MessageType.TEXT,
    val timestamp: Timestamp = Timestamp.now(),

    // Media content
    val mediaUrls: List<String> = emptyList(),
    val mediaThumbUrls: List<String> = emptyList(),
    val videoDurations: List<Long> = emptyList(),
    val audioUrls: List<String> = emptyList(),
    val audioDurations: List<Long> = emptyList(),
    val docUrls: List<String> = emptyList(),
    val docNames: List<String> = emptyList(),

    // Local media URIs
    val localMediaUris: List<String> = emptyList(),

    val uploadProgress: Float = 1.0f,
    val isUploading: Boolean = false,

    // Reply functionality
    val replyToMessageId: String? = null,
    val replyToText: String? = null,
    val replyToSenderName: String? = null,
    val replyToMediaUrl: String? = null,

    // Message status
    val readBy: Map<String, Timestamp> = emptyMap(),
    val deliveredTo: Map<String, Timestamp> = emptyMap(),
    val isRead: Boolean = false,

    // Message editing
    val isEdited: Boolean = false,
    val isDeleted: Boolean = false,
    val deletedAt: Timestamp? = null,
    val editedAt: Timestamp? = null,

    // Temporary message tracking
    val isTemporary: Boolean = false,
    val uploadFailed: Boolean = false,

    // Forwarding
    val isForwarded: Boolean = false,
    val originalSenderId: String? = null,
    val originalSenderName: String? = null,

    // Message encryption
    val isEncrypted: Boolean = false,

    // Additional metadata
    val metadata: Map<String, Any> = emptyMap()
)
