package com.lanrivan.spiderdesk.feature

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.data.AppGraph
import com.lanrivan.spiderdesk.data.unique
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatDetailScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class OpenChatTest {
    @get:Rule val compose = createComposeRule()
    private val graph = AppGraph()

    @Test
    fun passwordRoomRefusesAWrongPasswordAndAdmitsTheRightOne() = runBlocking {
        graph.signIn(unique("owner"))
        val chatId = graph.openChats.createOpenChat("Secret club", "", "hobby", 50, "sesame", null)
        graph.signIn(unique("guest"))

        // The detail screen asks for the password and hands over what was typed.
        var typed: String? = null
        val chat = graph.openChats.getOpenChat(chatId)!!
        compose.setContent { OpenChatDetailScreen(chat, false, {}, { typed = it }, {}, {}, false) }
        compose.onNodeWithText("Join").performClick()
        compose.onNodeWithText("Password").performTextInput("guess")
        compose.onAllNodesWithText("Join").onLast().performClick()
        assertEquals("guess", typed)

        assertTrue(runCatching { graph.openChats.joinOpenChat(chatId, typed) }.isFailure)
        assertFalse(graph.openChats.isJoined(chatId))
        graph.openChats.joinOpenChat(chatId, "sesame")
        assertTrue(graph.openChats.isJoined(chatId))
        assertEquals(2, graph.openChats.getOpenChat(chatId)!!.memberCount)
    }
}
