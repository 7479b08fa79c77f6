package com.lanrivan.spiderdesk.feature

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import com.lanrivan.spiderdesk.appComposeRule
import com.lanrivan.spiderdesk.waitForData
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.eventually
import com.lanrivan.spiderdesk.feature.call.CallActivity
import com.lanrivan.spiderdesk.feature.chat.loadChatPreviews
import com.lanrivan.spiderdesk.feature.schedule.MessageScheduler
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.navController
import com.lanrivan.spiderdesk.navigate
import com.lanrivan.spiderdesk.navigation.ChatNavigationEntryPoint
import com.lanrivan.spiderdesk.notification.QuickReplyReceiver
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.rtc.CallSignalingService
import com.lanrivan.spiderdesk.signInAs
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.webrtc.SessionDescription

@RunWith(AppRunner::class)
class ChatAppTest {
    @get:Rule val compose = appComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val chats get() = EntryPointAccessors.fromApplication(context, ChatNavigationEntryPoint::class.java).chatRepository()
    private val n = UUID.randomUUID().toString().take(8)
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    private fun awaitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun user(name: String): String = signInAs("${name.lowercase()}$n").also { registerProfile(it, "$name$n") }

    private fun pick(name: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("$name$n")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("$name$n") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("$name$n") and !hasSetTextAction()).performClick()
    }

    /** The signed-in user's new direct chat with [uid]. */
    private fun directChatWith(uid: String): String = runBlocking { chats.createChatRoom(listOf(uid), null, isPrivate = true) }

    private fun openChat(chatId: String): ActivityScenario<MainActivity> {
        val app = ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java).putExtra("chatId", chatId))
        compose.awaitRoute(app, "chat_detail/{chatId}")
        return app
    }

    @Test
    fun directChatFromTheUiIsUnreadForTheOtherUserUntilOpened() {
        user("Bob"); user("Ann")
        var app = compose.launchApp("main")
        compose.onNodeWithText("Chat").performClick()
        compose.onNodeWithContentDescription("New Chat").performClick()
        pick("Bob")
        compose.onNodeWithText("Create").performClick()
        compose.awaitRoute(app, "chat_detail/{chatId}")
        compose.onNode(hasSetTextAction()).performTextInput("hello bob")
        compose.onNodeWithContentDescription("Send").performClick()
        awaitText("hello bob")
        app.close()

        signInAs("bob$n")
        app = compose.launchApp("main")
        compose.onNodeWithText("Chat").performClick()
        awaitText("hello bob")
        compose.onNodeWithText("1").assertExists()
        assertEquals(1, runBlocking { loadChatPreviews(chats) }.single().unreadCount)
        compose.onNodeWithText("hello bob").performClick()
        compose.awaitRoute(app, "chat_detail/{chatId}")
        awaitText("hello bob")
        compose.waitForData(10_000) { runBlocking { loadChatPreviews(chats) }.single().unreadCount == 0 }   // read once opened
    }

    @Test
    fun thePinnedChatListsFirstThenTheNewest() {
        val names = listOf("Bob", "Cat", "Dan")
        val others = names.map { user(it) }; user("Ann")
        others.forEachIndexed { i, uid -> runBlocking {   // Bob's chat is the oldest, Dan's the newest
            val chatId = directChatWith(uid)
            FirebaseFirestore.getInstance().collection("chats").document(chatId)
                .update(mapOf("updatedAt" to Timestamp(1_765_000_000L + i * 60, 0))).await()
            if (i == 0) chats.togglePinChat(chatId).getOrThrow()
        } }
        compose.launchApp("main")
        compose.onNodeWithText("Chat").performClick()
        awaitText("Bob$n")
        val shown = names.sortedBy { compose.onNodeWithText("$it$n").fetchSemanticsNode().positionInRoot.y }
        assertEquals(listOf("Bob", "Dan", "Cat"), shown)
    }

    @Test
    fun adminRemovesOneOfAGroupOfThree() {
        user("Bob"); val catId = user("Cat"); user("Ann")
        val app = compose.launchApp("main")
        compose.onNodeWithText("Chat").performClick()
        compose.onNodeWithContentDescription("New Chat").performClick()
        pick("Bob"); pick("Cat")
        compose.onNodeWithText("2 selected").assertExists()
        compose.onNodeWithText("Create").performClick()
        compose.onNode(hasSetTextAction() and hasText("Group name...")).performTextInput("Trio")
        compose.onAllNodesWithText("Create")[1].performClick()
        compose.awaitRoute(app, "chat_detail/{chatId}")
        var chatId = ""
        app.onActivity { chatId = navController(it)!!.currentBackStackEntry!!.arguments!!.getString("chatId")!! }
        assertEquals(3, runBlocking { chats.getChatParticipants(chatId).getOrThrow() }.size)

        app.navigate("group_settings/$chatId")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("참가자 관리").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("참가자 관리").performClick()
        awaitText("Cat$n")
        compose.onAllNodesWithContentDescription("더보기").fetchSemanticsNodes().size.let { assertEquals(2, it) }
        val catRow = runBlocking { chats.getChatParticipants(chatId).getOrThrow() }.filter { it.userId != com.google.firebase.auth.FirebaseAuth.getInstance().currentUser!!.uid }
            .indexOfFirst { it.userId == catId }
        compose.onAllNodesWithContentDescription("더보기")[catRow].performClick()
        compose.onNodeWithText("Remove from Chat").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Cat$n").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf(false), runBlocking { chats.getChatParticipants(chatId).getOrThrow() }.map { it.userId == catId }.distinct())
    }

    @Test
    fun aMessageSentInTheAppNotifiesTheOtherUserWhoRepliesFromItsNotification() {
        val bobId = userWithPhone("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        val posted = sendInRoom(chatId, "are you there?")
        assertEquals(listOf("답장", "읽음"), posted.actions.map { it.title.toString() })
        signInAs("bob$n")

        // a tap opens the app on that chat
        val app = ActivityScenario.launch<MainActivity>(shadowOf(posted.contentIntent).savedIntent)
        compose.awaitRoute(app, "chat_detail/{chatId}")

        reply(posted, "on my way")
        awaitText("on my way")
        assertNotSame(posted, notifications.getNotification(chatId.hashCode()))   // Bob's is gone (Ann's phone may now show his reply)
    }

    @Test
    fun readFromTheNotificationShowsTheMessageReadToItsSender() {
        val bobId = userWithPhone("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        val posted = sendInRoom(chatId, "lunch?")
        signInAs("bob$n")
        posted.actions.single { it.title == "읽음" }.actionIntent.send()
        val messages = chats.realtimeDatabase.getReference("messages/$chatId")
        eventually { runBlocking { messages.get().await() }.children.single().child("readBy/$bobId").exists() }
        assertNull(notifications.getNotification(chatId.hashCode()))

        signInAs("ann$n")
        openChat(chatId)
        awaitText("읽음")
    }

    @Test
    fun twoChatsNotificationsEachActOnTheirOwnChat() {
        val bobId = userWithPhone("Bob"); user("Ann")
        val annChat = directChatWith(bobId)
        val fromAnn = sendInRoom(annChat, "from ann")
        user("Cat")
        val catChat = directChatWith(bobId)
        val fromCat = sendInRoom(catChat, "from cat")
        signInAs("bob$n")

        // 답장 and 읽음 on the first act on the first chat
        reply(fromAnn, "hi ann")
        fromAnn.actions.single { it.title == "읽음" }.actionIntent.send()
        fun messages(chatId: String) = runBlocking { chats.loadMessages(chatId, 10).getOrThrow() }
        eventually { messages(annChat).let { m -> m.any { it.text == "hi ann" } && m.first().readBy.containsKey(bobId) } }
        assertEquals(listOf("from cat"), messages(catChat).map { it.text })
        assertEquals(false, messages(catChat).single().readBy.containsKey(bobId))

        // the second's tap opens the second chat
        val app = ActivityScenario.launch<MainActivity>(shadowOf(fromCat.contentIntent).savedIntent)
        compose.awaitRoute(app, "chat_detail/{chatId}")
        app.onActivity { assertEquals(catChat, navController(it)!!.currentBackStackEntry!!.arguments!!.getString("chatId")) }
        awaitText("from cat")
    }

    @Test
    fun theOtherUsersTypingShowsInTheRoom() {
        val bobId = user("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        openChat(chatId)
        awaitText("Bob$n")   // Ann's room has loaded
        signInAs("bob$n")
        openChat(chatId)     // Bob's room, beside Ann's
        awaitText("Ann$n")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasAnyDescendant(hasText("Ann$n")))).performTextInput("I'm wri")
        awaitText("Bob$n 님이 입력 중...")
    }

    @Test
    fun aScheduledMessageIsSentAtItsTime() {
        val bobId = user("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        openChat(chatId)
        val at = System.currentTimeMillis() + 60_000
        runBlocking { MessageScheduler().scheduleMessage(chatId, "good morning", at, context).getOrThrow() }
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(at, alarm.triggerAtMs)
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodesWithText("good morning").fetchSemanticsNodes().size)

        alarms.fireAlarm(alarm)   // the time has come
        awaitText("good morning")
    }

    @Test
    fun aVoiceCallFromTheChatRingsConnectsOnTheAnswerAndEnds() {
        val bobId = user("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        openChat(chatId)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("음성 통화").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("음성 통화").performClick()
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        val call = ActivityScenario.launch<CallActivity>(started)
        awaitText("호출 중...")   // ringing: the offer is in calls/{chatId}
        val doc = FirebaseFirestore.getInstance().collection("calls").document(chatId)
        val offer = runBlocking { doc.get().await() }
        assertEquals(bobId, offer.getString("receiverId"))

        // Bob's side answers, as his CallViewModel does through the same service
        runBlocking {
            CallSignalingService(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance())
                .answerCall(chatId, SessionDescription(SessionDescription.Type.ANSWER, answerFor(offer.getString("offer")!!)))
        }
        awaitText("통화 중")
        compose.onNodeWithContentDescription("End call").performClick()
        compose.waitForData(10_000) { runBlocking { doc.get().await().getString("status") } == "ENDED" }
        compose.waitForData(10_000) {   // the call screen closes
            call.state == Lifecycle.State.DESTROYED || runCatching { var closing = false; call.onActivity { closing = it.isFinishing }; closing }.getOrDefault(true)
        }
    }

    @Test
    fun aCallIsAcceptedByTheOtherUserAndBothSidesConnect() {
        val bobId = userWithPhone("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        val invitation = callFromTheRoom(chatId)
        signInAs("bob$n")
        val accept = invitation.actions.single { it.title == "수락" }.actionIntent
        assertTrue(shadowOf(accept).isActivityIntent)   // a receiver that a notification starts can't open a screen
        accept.send()
        var accepted: Intent? = null
        eventually { accepted = shadowOf(context as Application).nextStartedActivity; accepted != null }
        assertEquals(CallActivity::class.java.name, accepted!!.component!!.className)
        ActivityScenario.launch<CallActivity>(accepted)
        assertNull(notifications.getNotification(CALL_NOTIFICATION))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("통화 중").fetchSemanticsNodes().size == 2 }   // caller and receiver
        val doc = FirebaseFirestore.getInstance().collection("calls").document(chatId)
        val answered = runBlocking { doc.get().await() }
        assertEquals("CONNECTED", answered.getString("status"))
        Thread.sleep(300); compose.waitForIdle()
        assertEquals(answered.getString("answer"), runBlocking { doc.get().await() }.getString("answer"))   // answered once
    }

    @Test
    fun aDeclinedCallEndsOnTheCallersSide() {
        val bobId = userWithPhone("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        val invitation = callFromTheRoom(chatId)
        signInAs("bob$n")
        invitation.actions.single { it.title == "거절" }.actionIntent.send()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("호출 중...").fetchSemanticsNodes().isEmpty() }   // the caller's screen closes
        assertEquals("REJECTED", runBlocking { FirebaseFirestore.getInstance().collection("calls").document(chatId).get().await() }.getString("status"))
        assertNull(notifications.getNotification(CALL_NOTIFICATION))
    }

    @Test
    fun aVoiceMessageIsRecordedSentAndShownWithAPlayer() {
        val bobId = user("Bob"); user("Ann")
        val chatId = directChatWith(bobId)
        openChat(chatId)
        val started = System.currentTimeMillis()
        compose.onNodeWithContentDescription("Voice message").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("전송").fetchSemanticsNodes().isNotEmpty() }
        // The microphone: Robolectric's MediaRecorder writes nothing, so the recording's bytes are put in
        // the file the recorder was given (cacheDir/voice_<second it started>.m4a).
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        (started / 1000..System.currentTimeMillis() / 1000).forEach {
            File(context.cacheDir, "voice_${stamp.format(Date(it * 1000))}.m4a").writeBytes(ByteArray(2048) { 1 })
        }
        compose.onNodeWithContentDescription("전송").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("재생").fetchSemanticsNodes().isNotEmpty() }
    }

    /** [user], once the app has registered this install's messaging token for them, as on their own phone. */
    private fun userWithPhone(name: String): String = user(name).also { uid ->
        eventually { runBlocking { FirebaseFirestore.getInstance().collection("users/$uid/fcmTokens").get().await() }.size() > 0 }
    }

    /** Answers [posted] chat notification with [text] through its 답장 action. */
    private fun reply(posted: Notification, text: String) {
        val reply = posted.actions.single { it.title == "답장" }
        val answer = Intent()
        RemoteInput.addResultsToIntent(reply.remoteInputs, answer, Bundle().apply { putCharSequence(QuickReplyReceiver.KEY_TEXT_REPLY, text) })
        reply.actionIntent.send(context, 0, answer)
    }

    /** Sends [text] from the room's input and returns the chat notification it gives the other user's phone (this install). */
    private fun sendInRoom(chatId: String, text: String): Notification {
        val app = openChat(chatId)
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Send").performClick()
        awaitText(text)
        app.close()
        eventually { notifications.getNotification(chatId.hashCode()) != null }
        return notifications.getNotification(chatId.hashCode())
    }

    /** Starts a voice call from the room's top bar; returns the invitation the other user's phone shows once it rings. */
    private fun callFromTheRoom(chatId: String): Notification {
        openChat(chatId)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("음성 통화").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("음성 통화").performClick()
        ActivityScenario.launch<CallActivity>(shadowOf(context as Application).nextStartedActivity)
        awaitText("호출 중...")
        eventually { notifications.getNotification(CALL_NOTIFICATION) != null }
        return notifications.getNotification(CALL_NOTIFICATION)
    }

    private companion object { const val CALL_NOTIFICATION = 9999 }

    /** An answer that takes each of the offer's media sections as it is. */
    private fun answerFor(offer: String): String =
        "v=0\r\no=- 1 1 IN IP4 localhost\r\ns=-\r\nt=0 0\r\n" +
            offer.split("\r\n").filter { it.startsWith("m=") || it.startsWith("a=mid:") }.joinToString("") { "$it\r\n" }
}
