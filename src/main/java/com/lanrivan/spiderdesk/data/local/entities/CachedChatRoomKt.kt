/*
 * Maps between the ChatRoom model and its cached Room entity, copying fields one to one. toCached
 * stamps cachedAt with the current time on every call, so re-caching a room resets its age for
 * pruning. toChatRoom drops cachedAt entirely.
 */
@file:JvmName("CachedChatRoomKt")

package com.lanrivan.spiderdesk.data.local.entities

import com.lanrivan.spiderdesk.data.ChatRoom

// Extension functions to convert between domain models and cached entities
fun ChatRoom.toCached(): CachedChatRoom {
    return CachedChatRoom(
        id = this.id,
        participants = this.participants,
        lastMessage = this.lastMessage,
        lastMessageTime = this.lastMessageTime,
        unreadCount = this.unreadCount,
        isGroup = this.isGroup,
        groupName = this.groupName,
        groupImage = this.groupImage,
        cachedAt = System.currentTimeMillis()
    )
}

fun CachedChatRoom.toChatRoom(): ChatRoom {
    return ChatRoom(
        id = this.id,
        participants = this.participants,
        lastMessage = this.lastMessage,
        lastMessageTime = this.lastMessageTime,
        unreadCount = this.unreadCount,
        isGroup = this.isGroup,
        groupName = this.groupName,
        groupImage = this.groupImage
    )
}
