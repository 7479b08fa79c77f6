package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository

/**
 * Hands out ChatRepository to code that obtains this interface rather than receiving the
 * repository directly.
 */
interface ChatListEntryPoint {
    fun chatRepository(): ChatRepository
}
