package com.lanrivan.spiderdesk.feature

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.data.AppGraph
import com.lanrivan.spiderdesk.data.unique
import com.lanrivan.spiderdesk.eventually
import com.lanrivan.spiderdesk.feature.call.CallViewModel
import com.lanrivan.spiderdesk.feature.chat.loadChatPreviews
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import com.lanrivan.spiderdesk.rtc.CallSignalingService
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun aCallWhoseOfferCantBeSentEnds() {
        FirebaseAuth.getInstance().signOut()   // the offer's write then fails
        val call = CallViewModel(ApplicationProvider.getApplicationContext(), CallSignalingService(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance()))
        call.initializeWebRtc()
        call.initiateCall(unique("chat"), "bob", "Bob", null, isVideo = false)
        eventually { call.uiState.value.callStatus == CallViewModel.CallStatus.ENDED }
        assertEquals("User not logged in", call.uiState.value.error)
    }

    @Test
    fun aGalleryVideoLeavesNoCopyInTheCache() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val clip = Uri.parse("content://media/external/video/media/7")
        shadowOf(context.contentResolver).registerInputStream(clip, ByteArrayInputStream(ByteArray(4096) { it.toByte() }))
        val compressed = CoroutineScope(Dispatchers.IO).async { VideoCompressor(context).compressVideo(clip, File(context.cacheDir, "out.mp4")) }
        eventually { compressed.isCompleted }
        assertEquals(emptyList<String>(), context.cacheDir.list()!!.filter { it.startsWith("temp_video_") })
    }
}
