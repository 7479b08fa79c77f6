package com.lanrivan.spiderdesk.navigation

import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.data.OpenChatRepository

// 채팅 관련 저장소를 제공하는 EntryPoint
interface ChatNavigationEntryPoint {
    /**
     * Both repositories come from one interface, so navigation code needing either fetches them
     * here.
     */
    fun chatRepository(): ChatRepository
    fun openChatRepository(): OpenChatRepository
}
