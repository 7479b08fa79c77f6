/*
 * Chat room record whose fields all have defaults, so ChatRoom() with no arguments yields an empty
 * room.
 */
package com.lanrivan.spiderdesk.data

data class ChatRoom(
    val id: String = "",
    val participants: List<String> = emptyList(),
    val lastMessage: String = "",
    val lastMessageTime: Long = 0,
    val unreadCount: Map<String, Int> = emptyMap(),
    val isGroup: Boolean = false,
    val groupName: String? = null,
    val groupImage: String? = null
)
