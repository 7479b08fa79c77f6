package com.lanrivan.spiderdesk.feature

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import com.lanrivan.spiderdesk.mainLooperComposeRule
import com.lanrivan.spiderdesk.waitForData
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.data.OpenChatRepository
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.navigate
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.signInAs
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppRunner::class)
class OpenChatAppTest {
    @get:Rule val compose = mainLooperComposeRule()

    private val repo get() = OpenChatRepository(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance())

    private fun user(name: String): Pair<String, String> {
        val login = "$name${System.nanoTime()}"
        val uid = signInAs(login); registerProfile(uid, name)
        return login to uid
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun category() = runBlocking {
        FirebaseFirestore.getInstance().collection("open_chat_categories").document("hobby")
            .set(mapOf("name" to "Hobby", "order" to 1, "isActive" to true)).await()
    }

    private fun room(password: String? = null) = runBlocking {
        category()
        repo.createOpenChat("Knitting", "Yarn talk", "hobby", 50, password, null)
    }

    @Test
    fun aWrongPasswordIsRefusedTheRightOneJoinsAndTheOwnerSeesTheMessage() {
        val (ann, _) = user("Ann"); val chatId = room("sesame")
        user("Bob")
        var app = compose.launchApp("main")
        compose.onNodeWithText("Chat").performClick()
        waitFor("Browse open chats")
        compose.onNodeWithText("Browse open chats").performClick()
        waitFor("Knitting")
        compose.onAllNodesWithText("Knitting").onFirst().performClick()
        compose.awaitRoute(app, "openchat_detail/{chatId}")
        fun join(password: String) {
            waitFor("Join")
            compose.onNodeWithText("Join").performClick()
            compose.onNodeWithText("Password").performTextInput(password)
            compose.onAllNodesWithText("Join").onLast().performClick()
        }
        join("guess")
        compose.waitForData(10_000) { ShadowToast.getTextOfLatestToast() == "Wrong password" }
        assertEquals(0, compose.onAllNodesWithText("Enter Chat").fetchSemanticsNodes().size)
        join("sesame")
        waitFor("Enter Chat")
        compose.onNodeWithText("Enter Chat").performClick()
        compose.awaitRoute(app, "openchat_room/{chatId}")
        compose.onNodeWithText("Message").performTextInput("Hello from Bob")
        compose.onNodeWithContentDescription("Send").performClick()
        waitFor("Hello from Bob")
        app.close()

        signInAs(ann)
        app = compose.launchApp("main")
        app.navigate("openchat_room/$chatId")
        waitFor("Hello from Bob")
    }

    @Test
    fun aRoomCreatedFromTheFormShowsInTheListWithItsPassword() {
        user("Ann"); category()
        val app = compose.launchApp("main")
        app.navigate("openchat_list")
        compose.onNodeWithContentDescription("Create Open Chat").performClick()
        compose.awaitRoute(app, "openchat_create")
        compose.onNodeWithText("Create").assertIsNotEnabled()   // title and category are required
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Chess Club")
        compose.onNodeWithText("Select a category").performSemanticsAction(SemanticsActions.OnClick)   // the menu anchor's click
        waitFor("Hobby")
        compose.onNodeWithText("Hobby").performClick()
        compose.onNodeWithText("Enter tags").performScrollTo().performTextInput("chess, boardgames")
        compose.onNode(isToggleable()).performScrollTo().performClick()   // password protected
        compose.onNodeWithText("Create").assertIsNotEnabled()   // until the password is given
        compose.onNodeWithText("Enter password").performTextInput("rook")
        compose.onNodeWithText("Create").performClick()
        compose.awaitRoute(app, "openchat_list")
        waitFor("Chess Club")
        val stored = runBlocking { FirebaseFirestore.getInstance().collection("open_chats").whereEqualTo("title", "Chess Club").get().await() }
        assertEquals("hobby", stored.documents.single().getString("categoryId"))
        assertEquals(true, stored.documents.single().getBoolean("isPasswordProtected"))
        assertEquals(listOf("chess", "boardgames"), stored.documents.single().get("tags"))
        val plainSha256 = MessageDigest.getInstance("SHA-256").digest("rook".toByteArray()).joinToString("") { "%02x".format(it) }
        assertNotEquals(plainSha256, stored.documents.single().getString("passwordHash"))   // salted, not the plain hash
        assertNotNull(stored.documents.single().getString("passwordSalt"))
    }

    @Test
    fun theOwnerPromotesThenKicksAMember() {
        val (ann, _) = user("Ann"); val chatId = room()
        val (_, bob) = user("Bob"); runBlocking { repo.joinOpenChat(chatId) }
        signInAs(ann)
        val app = compose.launchApp("main")
        app.navigate("openchat_room/$chatId")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.awaitRoute(app, "openchat_settings/{chatId}")
        val row = "${bob.take(12)}..."
        waitFor(row)
        compose.onNodeWithText(row).performClick()
        compose.onNodeWithText("Make Admin").performClick()
        waitFor("ADMIN")
        compose.onNodeWithText(row).performClick()
        compose.onNodeWithText("Kick").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(row).fetchSemanticsNodes().isEmpty() }
        waitFor("Members (1)")
    }

    @Test
    fun rulesSavedByTheOwnerShowOnTheRulesScreen() {
        user("Ann"); val chatId = room()
        val app = compose.launchApp("main")
        app.navigate("openchat_rules/$chatId")
        waitFor("Agregar regla")
        compose.onNodeWithText("Agregar regla").performClick()
        compose.onNodeWithText("Escribe la regla").performTextInput("No spoilers")
        compose.onAllNodesWithText("Guardar").onLast().performClick()
        waitFor("No spoilers")
        compose.onNodeWithText("Guardar").performClick()
        compose.awaitRoute(app, "main")
        app.navigate("openchat_rules/$chatId")
        waitFor("No spoilers")
    }

    @Test
    fun theOpenChatProfileNicknameIsSaved() {
        user("Ann")
        val app = compose.launchApp("main")
        app.navigate("openchat_list")
        compose.onNodeWithContentDescription("Profile").performClick()
        compose.awaitRoute(app, "openchat_profile")
        waitFor("Random Nickname")
        val field = compose.onAllNodes(hasSetTextAction())[0]
        field.performTextClearance(); field.performTextInput("Purl Queen")
        compose.onNodeWithText("Save").performClick()
        compose.awaitRoute(app, "openchat_list")
        compose.onNodeWithContentDescription("Profile").performClick()
        waitFor("Purl Queen")
    }
}
