package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.data.model.MemberRole
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.lanrivan.spiderdesk.AppRunner

@RunWith(AppRunner::class)
class OpenChatRepositoryTest {
    private val graph = AppGraph()

    @Test
    fun userJoinsAnOpenChatAndIsCountedAsMember() = runBlocking {
        graph.signIn(unique("owner"))
        val chatId = graph.openChats.createOpenChat("Cats", "All about cats", "pets", 100, null, null)

        val guest = graph.signIn(unique("guest"))
        assertFalse(graph.openChats.isJoined(chatId))
        graph.openChats.joinOpenChat(chatId)

        assertTrue(graph.openChats.isJoined(chatId))
        assertEquals(2, graph.openChats.getOpenChat(chatId)!!.memberCount)
        assertEquals(MemberRole.MEMBER, graph.openChats.getOpenChatMembers(chatId).single { it.userId == guest }.role)
    }
}
