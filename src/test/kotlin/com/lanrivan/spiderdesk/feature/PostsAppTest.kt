package com.lanrivan.spiderdesk.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.lanrivan.spiderdesk.appComposeRule
import com.lanrivan.spiderdesk.core.InAppNotifier
import com.lanrivan.spiderdesk.waitForData
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.navigate
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.route
import com.lanrivan.spiderdesk.signInAs
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(AppRunner::class)
class PostsAppTest {
    @get:Rule val compose = appComposeRule()
    private val db get() = FirebaseFirestore.getInstance()

    private fun ComposeTestRule.await(nodes: () -> SemanticsNodeInteractionCollection) =
        waitUntil(15_000) { nodes().fetchSemanticsNodes().isNotEmpty() }

    /** For screens that keep asking for frames: steps the clock until [condition] holds. */
    private fun ComposeTestRule.stepUntil(condition: () -> Boolean) {
        repeat(200) { if (condition()) return; mainClock.advanceTimeBy(100); Thread.sleep(25) }
        assertTrue(condition())
    }

    private fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) =
        await { onAllNodesWithText(text, substring = substring) }

    /** InAppNotifier replays its last item to a new collector: a banner from one test must not cover the next one's app. */
    @After
    fun forgetTheLastBanner() {
        val events = InAppNotifier::class.java.getDeclaredField("_events").apply { isAccessible = true }
        (events.get(InAppNotifier) as MutableSharedFlow<*>).resetReplayCache()
    }

    /** Signs in a new user, gives them a story in the feed (from another user) and opens the Home tab. */
    private fun homeWithPost(content: String, other: String? = null): Pair<String, ActivityScenario<MainActivity>> {
        val author = signInAs("writer${System.nanoTime()}"); registerProfile(author, "Writer")
        val postId = runBlocking {
            if (other != null) db.collection("posts").add(mapOf("userId" to author, "content" to other, "type" to "story",
                "createdAt" to Timestamp.now())).await()
            db.collection("posts").add(mapOf(
                "userId" to author, "content" to content, "type" to "story", "category" to "story",
                "public" to true, "createdAt" to Timestamp.now(), "likeCount" to 0
            )).await().id
        }
        val uid = signInAs("ann${System.nanoTime()}"); registerProfile(uid, "Ann")
        val app = compose.launchApp("main")
        compose.onNodeWithText("Home").performClick()
        compose.awaitText(content)
        return postId to app
    }

    /** [homeWithPost], then opens that post's detail from the feed. */
    private fun openedPost(content: String): Pair<String, ActivityScenario<MainActivity>> = homeWithPost(content).also { (_, app) ->
        compose.onNodeWithText(content).performClick()
        compose.awaitRoute(app, "post/{postId}")
    }

    /** Writes [text] in the opened post's comment box and sends it. */
    private fun comment(text: String) {
        compose.awaitText("Add a comment...")
        compose.onNode(hasSetTextAction() and hasText("Add a comment...")).performTextInput(text)
        compose.onNodeWithContentDescription("Send").performClick()
        compose.awaitText(text)
    }

    /** Signs in a new user named [name] and opens the [type] writer from Home's write button. */
    private fun openWriter(name: String, type: String, route: String): Pair<String, ActivityScenario<MainActivity>> {
        val uid = signInAs("${name.lowercase()}${System.nanoTime()}"); registerProfile(uid, name)
        val app = compose.launchApp("main")
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithContentDescription("Write").performClick()
        compose.onNodeWithText(type).performClick()
        compose.awaitRoute(app, route)
        return uid to app
    }

    /** The picker the writer started answers with [picked]. */
    private fun ActivityScenario<MainActivity>.answerPicker(picked: Uri) = onActivity { activity ->
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    /** An 8x8 PNG in the cache dir, as a photo picker hands one back. */
    private fun photo(name: String): Uri = Uri.fromFile(File(ApplicationProvider.getApplicationContext<Context>().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    @Test
    fun storyWithTextIsFirstInTheFeed() {
        val (uid, app) = openWriter("Ann", "Story", "story/write")

        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Morning walk by the river")
        compose.onNodeWithText("Post").performClick()

        compose.awaitRoute(app, "main")
        val first = runBlocking {
            db.collection("posts").whereEqualTo("userId", uid).get().await().documents.single()
        }
        assertEquals("Morning walk by the river", first.getString("content"))
        compose.awaitText("Morning walk by the river")   // the feed shows it on return, without a new start
    }

    @Test
    fun storyWithOnlyAPhotoIsPosted() {
        val (uid, app) = openWriter("Ida", "Story", "story/write")

        compose.onNodeWithText("0/9").performClick()   // the add-photo tile
        app.answerPicker(photo("harbour.png"))
        compose.await { compose.onAllNodes(hasText("Post") and isEnabled()) }
        compose.onNodeWithText("Post").performClick()

        compose.awaitRoute(app, "main")
        // The writer returns only once the post is stored, so it is read at once.
        val story = runBlocking { db.collection("posts").whereEqualTo("userId", uid).get().await().documents.single() }
        assertEquals(1, (story.get("imageUrls") as List<*>).size)   // the picked photo, uploaded
    }

    @Test
    fun videoPostStoresTheUploadedVideoAndItsThumbnail() {
        val (uid, app) = openWriter("Vic", "Video", "video/write")

        compose.onNodeWithText("Select a video").performClick()
        // the picker answers with a clip whose first frame the retriever gives
        val context = ApplicationProvider.getApplicationContext<Context>()
        val clip = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) })
        ShadowMediaMetadataRetriever.addFrame(context, clip, 0L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        app.answerPicker(clip)
        compose.await { compose.onAllNodes(hasText("Post") and isEnabled()) }
        compose.onNodeWithText("Post").performClick()
        compose.awaitRoute(app, "main")

        val post = runBlocking { db.collection("posts").whereEqualTo("userId", uid).get().await().documents.single() }
        for (field in listOf("videoUrls", "videoThumbUrls")) {
            val stored = File(Uri.parse((post.get(field) as List<*>).single() as String).path!!)
            assertTrue("$field: $stored", stored.path.contains("/firebase-storage/") && stored.length() > 0)
        }
    }

    @Test
    fun marketListingWithAPhotoIsSavedAndItsDetailShowsTitleAndPrice() {
        val (uid, app) = openWriter("Sam", "Market", "market/write")

        compose.onNodeWithContentDescription("Add photos").performClick()
        // the photo picker answers with one photo
        app.answerPicker(photo("bike.png"))
        compose.onNode(hasSetTextAction() and hasText("Title")).performTextInput("Road bike")
        compose.onNode(hasSetTextAction() and hasText("Price")).performTextInput("120000")
        compose.onNodeWithText("Post").performClick()
        compose.awaitRoute(app, "main")

        fun listing() = runBlocking { db.collection("posts").whereEqualTo("userId", uid).get().await().documents.singleOrNull() }
        compose.waitForData(10_000) { (listing()?.get("imageUrls") as? List<*>)?.size == 1 }   // the picked photo, uploaded
        val listing = listing()!!
        assertEquals("market", listing.getString("type"))
        app.navigate("post/${listing.id}")
        compose.awaitRoute(app, "post/{postId}")
        // The detail screen keeps asking for frames, so its text is read with the clock stepped by hand.
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("Road bike").assertExists()
        compose.onAllNodesWithText("120000원").onFirst().assertExists()   // the price shows in the body and the bottom bar
    }

    @Test
    fun theOwnerEditsTheListingFromItsMenuAndTheDetailKeepsTheEdit() {
        val uid = signInAs("sam${System.nanoTime()}"); registerProfile(uid, "Sam")
        val listingId = runBlocking {
            db.collection("posts").add(mapOf("userId" to uid, "type" to "market", "category" to "market", "marketTitle" to "Road bike",
                "content" to "Light frame", "price" to "120000", "imageUrls" to listOf("file:///sdcard/bike.png"),
                "createdAt" to Timestamp.now())).await().id
        }
        val app = compose.launchApp("main")
        app.navigate("post/$listingId")
        compose.awaitRoute(app, "post/{postId}")
        compose.mainClock.autoAdvance = false   // the detail screen keeps asking for frames: the clock is stepped by hand
        compose.mainClock.advanceTimeBy(2_000)
        fun bumpUp() {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.mainClock.advanceTimeBy(500)
            compose.onNodeWithText("Bump Up").performClick()
            compose.stepUntil { app.route() == "market/edit/{postId}" }
            compose.mainClock.advanceTimeBy(1_000)
        }
        bumpUp()

        compose.onNode(hasSetTextAction() and hasText("Road bike")).performTextReplacement("Road bike, new tyres")
        compose.onNode(hasSetTextAction() and hasText("120000")).performTextReplacement("95000")   // the form opened filled
        compose.onNodeWithText("Post").performClick()
        compose.stepUntil { app.route() == "post/{postId}" }
        val listings = runBlocking { db.collection("posts").whereEqualTo("userId", uid).get().await().documents }
        assertEquals(listOf(listingId to "Road bike, new tyres"), listings.map { it.id to it.getString("marketTitle") })
        assertEquals("95000", listings.single().getString("price"))

        // the body and the bottom price bar both show the new price, and Bump Up again opens with the edit
        compose.mainClock.advanceTimeBy(2_000)   // the form's exit, which covers the menu button, is over
        compose.stepUntil { compose.onAllNodesWithText("95000원").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithText("120000원").assertDoesNotExist()
        bumpUp()
        compose.onNode(hasSetTextAction() and hasText("Road bike, new tyres")).assertExists()
        compose.onNode(hasSetTextAction() and hasText("95000")).assertExists()
    }

    @Test
    fun theAdminOpensTheNotificationConsoleFromHomeAndItSumsUpTheEvent() {
        val uid = runBlocking { FirebaseAuth.getInstance().createUserWithEmailAndPassword("admin@company.example", "secret123").await() }.user!!.uid
        registerProfile(uid, "Admin")
        val app = compose.launchApp("main")
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithContentDescription("Notification console").performClick()   // shown to the admin accounts only
        compose.awaitRoute(app, "debug/notifications/console")
        compose.onNode(hasSetTextAction() and hasText("대상 UID (쉼표로 여러 명)")).performTextInput("u1, u2")
        compose.onNode(hasSetTextAction() and hasText("이벤트 타입")).performTextInput("comment")
        compose.awaitText("targets: 2 u1, u2")
        compose.awaitText("type: comment")
    }

    @Test
    fun openedPostTakesACommentALikeAndASave() {
        val (postId, _) = openedPost("Lanterns over the harbour")
        compose.awaitText("Add a comment...")

        compose.onNodeWithContentDescription("Like").performClick()
        compose.awaitText("1")
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForData(10_000) {
            runBlocking {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                db.collection("users").document(uid).collection("savedPosts").document(postId).get().await().exists()
            }
        }

        comment("Lovely view")
        compose.awaitText("댓글 1")
        val post = runBlocking { db.collection("posts").document(postId).get().await() }
        assertEquals(1L, post.getLong("likeCount"))
    }

    @Test
    fun replyShowsUnderItsComment() {
        openedPost("Tide pools at dawn")
        comment("Which beach?")

        compose.onNodeWithText("Reply").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("Add a reply...")).performScrollTo().performTextInput("The north one")
        compose.onAllNodesWithContentDescription("Send")[1].performScrollTo().performClick()   // the reply box's, below the comment box's
        compose.awaitText("The north one")
        compose.awaitText("Reply (1)")   // counted under its comment
    }

    @Test
    fun reportFromThePostMenuIsStored() {
        val (postId, app) = openedPost("Cheap watches, click here")
        compose.await { compose.onAllNodesWithContentDescription("옵션") }
        compose.onNodeWithContentDescription("옵션").performClick()
        compose.onNodeWithText("Report").performClick()
        compose.awaitRoute(app, "report/{targetType}/{targetId}")

        compose.onNodeWithText("Spam").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Advertising links")
        compose.onNodeWithText("Done").performClick()
        compose.awaitRoute(app, "post/{postId}")
        val report = runBlocking { db.collection("reports").whereEqualTo("reportedPostId", postId).get().await() }
            .documents.single()
        assertEquals("Spam\n\nDetails: Advertising links", report.getString("reason"))
    }

    @Test
    fun searchFindsThePostByAWord() {
        homeWithPost("Sourdough starter tips", other = "Cycling routes")
        compose.awaitText("Cycling routes")
        compose.onNodeWithText("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("sourdough")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.awaitText("Sourdough starter tips")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Cycling routes").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun notificationSentToTheUserShowsAsABannerAndInTheList() {
        val uid = signInAs("ann${System.nanoTime()}"); registerProfile(uid, "Ann")
        val app = compose.launchApp("main")
        compose.waitForData(15_000) {
            runBlocking { db.collection("users").document(uid).collection("fcmTokens").get().await().size() > 0 }
        }
        runBlocking {
            FirebaseFunctions.getInstance().getHttpsCallable("sendNotification")
                .call(mapOf("uid" to uid, "title" to "Lab-PC is offline", "body" to "No heartbeat for 5 minutes",
                    "data" to mapOf("type" to "device_offline", "title" to "Lab-PC is offline", "body" to "No heartbeat for 5 minutes"))).await()
        }
        compose.awaitText("Lab-PC is offline")   // the in-app banner
        compose.onNodeWithText("Lab-PC is offline").performClick()   // a tap dismisses it
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Lab-PC is offline").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.awaitRoute(app, "notifications")
        compose.awaitText("No heartbeat for 5 minutes")
        assertTrue(app.route() == "notifications")
    }
}
