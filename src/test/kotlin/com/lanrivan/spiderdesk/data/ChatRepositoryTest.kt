package com.lanrivan.spiderdesk.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.feature.chat.ChatMessage

@RunWith(AppRunner::class)
class ChatRepositoryTest {
    private val graph = AppGraph()

    private suspend fun send(chatId: String, text: String) =
        graph.chats.sendMessage(chatId, text, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null, null).getOrThrow()

    @Test
    fun directMessagesComeBackInOrderToTheOtherSide() = runBlocking {
        val bob = unique("bob")
        graph.encryption.initializeUserEncryption(graph.signIn(bob)).getOrThrow()
        val bobId = graph.auth.currentUser!!.uid
        graph.encryption.initializeUserEncryption(graph.signIn(unique("alice"))).getOrThrow()
        val chatId = graph.chats.createChatRoom(listOf(bobId), null, isPrivate = true)

        send(chatId, "first")
        send(chatId, "second")

        graph.signIn(bob)
        assertEquals(listOf("first", "second"), graph.chats.loadMessages(chatId, 20).getOrThrow().map { it.text })
        // loading the room also brought its messages into the Room cache
        assertEquals(2, graph.cache.getCachedMessages(chatId).size)
    }

    @Test
    fun directMessageTextIsStoredEncryptedForBothSides() = runBlocking {
        val bobId = graph.signIn(unique("bob"))
        graph.encryption.initializeUserEncryption(bobId).getOrThrow()
        graph.encryption.initializeUserEncryption(graph.signIn(unique("alice"))).getOrThrow()
        val chatId = graph.chats.createChatRoom(listOf(bobId), null, isPrivate = true)

        val id = send(chatId, "meet at noon")

        val stored = graph.chats.realtimeDatabase.getReference("messages/$chatId/$id/text").get().await().value as String
        assertTrue(stored.startsWith("DUAL:"))
        assertFalse(stored.contains("noon"))
        // the sender reads her own copy back
        assertEquals("meet at noon", graph.chats.loadMessages(chatId, 20).getOrThrow().single().text)
    }

    @Test
    fun aMessageSealedForOneRecipientReadsBackPlainToThem() = runBlocking {
        val bob = unique("bob")
        val bobId = graph.signIn(bob)
        graph.encryption.initializeUserEncryption(bobId).getOrThrow()
        val aliceId = graph.signIn(unique("alice"))
        graph.encryption.initializeUserEncryption(aliceId).getOrThrow()
        val chatId = graph.chats.createChatRoom(listOf(bobId), null, isPrivate = true)
        val text = "The quarterly report is on the shared drive, please read it by Friday."
        // a message in the single-recipient form (ENCRYPTED:content, key, iv), as encryptChatMessage seals it
        val sealed = graph.encryption.encryptChatMessage(ChatMessage(text = text), bobId).getOrThrow().text
        graph.chats.realtimeDatabase.getReference("messages/$chatId/m1").setValue(mapOf(
            "id" to "m1", "senderId" to aliceId, "text" to sealed, "type" to "TEXT",
            "timestamp" to System.currentTimeMillis(), "isEncrypted" to true
        )).await()

        graph.signIn(bob)
        assertEquals(listOf(text), graph.chats.loadMessages(chatId, 20).getOrThrow().map { it.text })
    }

    @Test
    fun keySetUpsAtOnceOnAFirstSignInLeaveOneKeyPair() = runBlocking {
        val bobId = graph.signIn(unique("bob"))
        graph.encryption.initializeUserEncryption(bobId).getOrThrow()
        val alice = graph.signIn(unique("alice"))
        // the sign-in listener and an opened room both set up a first sign-in's keys; a message goes out when one is done
        val setUps = (1..2).map { async(Dispatchers.IO) { graph.encryption.initializeUserEncryption(alice) } }
        select { setUps.forEach { it.onAwait { } } }
        val stored = graph.encryption.encryptForBothUsers("noon", alice, bobId).getOrThrow()
        setUps.awaitAll().forEach { it.getOrThrow() }
        assertEquals("noon", graph.encryption.decryptDualEncryptedMessage(stored, alice, alice).getOrThrow())
    }

    @Test
    fun chatListSyncTimeMovesOnlyWhenARoomWasMerged() = runBlocking {
        val me = graph.signIn(unique("dana"))
        graph.chats.deltaSync(me)
        assertEquals(null, graph.cache.getLastChatSyncTime())

        val chatId = graph.chats.createChatRoom(listOf(unique("x"), unique("y")), "Trip", isPrivate = false)
        assertEquals(listOf(chatId), graph.chats.loadChatRooms().map { it.id })
        val synced = graph.cache.getLastChatSyncTime()
        assertTrue(synced != null && synced > 0)
    }
}
