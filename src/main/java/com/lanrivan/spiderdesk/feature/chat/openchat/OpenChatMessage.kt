package com.lanrivan.spiderdesk.feature.chat.openchat

import com.google.firebase.Timestamp

/**
 * One message of an open chat room, stored in open_chats/{chatId}/messages. Every field has a
 * default, so Firestore can build it from a document.
 */
data class OpenChatMessage(
    val id: String = "",
    val chatId: String = "",
    val senderId: String = "",
    val senderName: String = "",
    val text: String = "",
    val type: MessageType = MessageType.TEXT,
    val timestamp: Timestamp = Timestamp.now()
)
