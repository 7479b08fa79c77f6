package com.lanrivan.spiderdesk.feature.backup

import com.lanrivan.spiderdesk.feature.chat.Chat
import com.lanrivan.spiderdesk.feature.chat.ChatMessage

/**
 * 对话备份数据
 */
data class ChatBackup(
    val chat: Chat,
    val messages: List<ChatMessage>
)
