package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.AppRunner
import androidx.test.core.app.ApplicationProvider
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.di.DatabaseModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class AppDatabaseTest {
    private val cache = CacheRepository(DatabaseModule.provideAppDatabase(ApplicationProvider.getApplicationContext()))

    @Test
    fun cachedMessagesComeBackOldestFirstWithTheirLists() = runBlocking {
        cache.cacheMessages(
            listOf(
                ChatMessage(id = "m2", roomId = "room", content = "later", createdAt = 2_000, mediaUrls = listOf("a.jpg", "b.jpg")),
                ChatMessage(id = "m1", roomId = "room", content = "earlier", createdAt = 1_000, videoDurations = listOf(7L))
            )
        )

        val back = cache.getCachedMessages("room")
        assertEquals(listOf("earlier", "later"), back.map { it.content })
        assertEquals(listOf("a.jpg", "b.jpg"), back[1].mediaUrls)
        assertEquals(listOf(7L), back[0].videoDurations)
        assertEquals(2_000L, cache.getLastMessageSyncTime("room"))
    }

    @Test
    fun pagingBackGivesTheMessagesJustBeforeTheCursor() = runBlocking {
        cache.cacheMessages((1..5).map { ChatMessage(id = "p$it", roomId = "paged", content = "msg $it", createdAt = it * 1_000L) })

        assertEquals(listOf("msg 3", "msg 4"), cache.getMessagesBeforeTime("paged", 5_000, 2).map { it.content })
    }

    @Test
    fun aSentOptimisticMessageIsReplacedByTheServersOne() = runBlocking {
        val tempId = cache.addOptimisticMessage(ChatMessage(id = "local", roomId = "sending", content = "hi", createdAt = 1_000))
        cache.updateOptimisticMessageStatus(tempId, ChatMessage(id = "server1", roomId = "sending", content = "hi", createdAt = 1_000))

        assertEquals(listOf("server1"), cache.getCachedMessages("sending").map { it.id })
        assertEquals(emptyList<ChatMessage>(), cache.getPendingMessages("sending"))
    }
}
