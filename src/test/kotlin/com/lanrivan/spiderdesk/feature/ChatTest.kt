package com.lanrivan.spiderdesk.feature

import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.data.AppGraph
import com.lanrivan.spiderdesk.data.unique
import com.lanrivan.spiderdesk.feature.chat.loadChatPreviews
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class ChatTest {
    private val graph = AppGraph()

    @Test
    fun directMessageShowsInTheOtherUsersChatListAsUnread() = runBlocking {
        val bob = unique("bob")
        val bobId = graph.signIn(bob)
        graph.signIn(unique("alice"))
        val chatId = graph.chats.createChatRoom(listOf(bobId), null, isPrivate = true)
        val messageId = graph.chats.sendMessage(chatId, "hello", emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null, null).getOrThrow()
        // the sender's own list has nothing unread
        assertEquals(0, loadChatPreviews(graph.chats).single { it.id == chatId }.unreadCount)

        graph.signIn(bob)
        val row = loadChatPreviews(graph.chats).single()
        assertEquals(chatId, row.id)
        assertEquals("hello", row.lastMessagePreview)
        assertEquals(1, row.unreadCount)

        graph.chats.markMessageAsRead(chatId, messageId)
        assertEquals(0, loadChatPreviews(graph.chats).single().unreadCount)
    }
}
