package com.lanrivan.spiderdesk.feature.chat

import com.google.firebase.Timestamp

/**
 * Chat Preview data for chat list display
 */
data class ChatPreview(
    val id: String,
    val type: ChatType,
    val title: String?, // For groups
    val participants: List<String>,
    val otherParticipantName: String?, // For direct chats
    val otherParticipantPhoto: String?, // For direct chats
    val participantProfileImages: List<String>, // For group chat preview
    val lastMessageText: String,
    val lastMessageSenderId: String,
    val lastMessageTimestamp: Timestamp,
    val lastMessageType: MessageType = MessageType.TEXT,
    val unreadCount: Int = 0,
    val isOnline: Boolean = false,
    val lastSeen: Timestamp? = null,
    val updatedAt: Timestamp,
    val isMuted: Boolean = false,
    val isPinned: Boolean = false
) {
    /**
     * Direct chats show the other participant's name. Group and open chats show their title, and
     * each uses its own fallback when the value is null.
     */
    val displayName: String
        get() = when (type) {
            ChatType.DIRECT -> otherParticipantName ?: "Unknown User"
            ChatType.GROUP -> title ?: "Group Chat"
            ChatType.OPEN_CHAT -> title ?: "Open Chat"
        }
    
    /**
     * Media types show a fixed Korean label in place of the message text. Text, system and any
     * other type show the stored text unchanged.
     */
    val lastMessagePreview: String
        get() = when (lastMessageType) {
            MessageType.TEXT -> lastMessageText
            MessageType.IMAGE -> "📷 사진"
            MessageType.VIDEO -> "🎥 비디오"
            MessageType.AUDIO -> "🎵 음성메시지"
            MessageType.DOCUMENT -> "📄 문서"
            MessageType.LOCATION -> "📍 위치"
            MessageType.SYSTEM -> lastMessageText
            else -> lastMessageText
        }
    
    /**
     * Sort key: pinned chats map to a large positive value, others to the update time in seconds.
     */
    val sortOrder: Long
        get() = if (isPinned) Long.MAX_VALUE / 2 + updatedAt.seconds else updatedAt.seconds
}
