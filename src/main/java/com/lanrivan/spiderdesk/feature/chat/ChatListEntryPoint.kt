/*
 * Hilt entry point on the singleton component that lets code obtain ChatRepository without
 * constructor injection.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.lanrivan.spiderdesk.data.ChatRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ChatListEntryPoint {
    fun chatRepository(): ChatRepository
}
