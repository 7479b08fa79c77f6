package com.lanrivan.spiderdesk.feature.chat

// 메시지 리액션
data class MessageReaction(
    val emoji: String,
    val count: Int,
    val userIds: List<String> = emptyList()
)
