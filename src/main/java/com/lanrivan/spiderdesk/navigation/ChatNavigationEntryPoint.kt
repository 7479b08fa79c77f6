/*
 * Exposes the chat and open-chat repositories from Hilt's singleton component, so code without
 * constructor injection can fetch them.
 */
package com.lanrivan.spiderdesk.navigation

import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.data.OpenChatRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

// 채팅 관련 저장소를 제공하는 EntryPoint
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ChatNavigationEntryPoint {
    fun chatRepository(): ChatRepository
    fun openChatRepository(): OpenChatRepository
}
