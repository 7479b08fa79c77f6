package com.lanrivan.spiderdesk.feature

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.navigate
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.route
import com.lanrivan.spiderdesk.signInAs
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppRunner::class)
class MyPageAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val db get() = FirebaseFirestore.getInstance()

    private fun await(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    private fun awaitText(text: String, substring: Boolean = false) = await(hasText(text, substring))
    private fun ref(path: String) = path.split("/").let { db.collection(it[0]).document(it[1]) }
    private fun doc(path: String) = runBlocking { ref(path).get().await() }
    private fun write(path: String, data: Map<String, Any?>) = runBlocking { ref(path).set(data).await() }
    private fun count(label: String, n: Int) = hasText(label) and hasText(n.toString())
    private fun openMe() { compose.onNodeWithText("Me").performClick(); awaitText("Edit Profile") }
    // The handle check waits 500 ms on the main looper, whose clock only moves when it is idled.
    private fun debounce() { compose.waitForIdle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }
    private fun scrollTo(matcher: SemanticsMatcher) = compose.onNode(hasScrollAction()).performScrollToNode(matcher)

    @Test fun followFromProfileChangesCountsAndLists() {
        val tag = System.nanoTime()
        val star = signInAs("star$tag"); registerProfile(star, "Star", mapOf("handle" to "star$tag", "followers" to 0L, "following" to 0L))
        val fan = signInAs("fan$tag"); registerProfile(fan, "Fan", mapOf("handle" to "fan$tag", "followers" to 0L, "following" to 0L))
        val app = compose.launchApp("main")
        app.navigate("user_profile/$star")
        awaitText("Follow")
        compose.onNodeWithText("Follow").performClick()
        await(count("Followers", 1))
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitRoute(app, "main")
        openMe()
        await(count("Following", 1))
        compose.onNode(count("Following", 1)).performClick()
        compose.awaitRoute(app, "following")
        awaitText("Star", substring = true)
        app.close()

        signInAs("star$tag")
        val again = compose.launchApp("main")
        openMe()
        await(count("Followers", 1))
        compose.onNode(count("Followers", 1)).performClick()
        compose.awaitRoute(again, "followers")
        awaitText("Fan", substring = true)
    }

    @Test fun aReportOnAUserIsStoredAsTheUsersReport() {
        val tag = System.nanoTime()
        val troll = signInAs("troll$tag"); registerProfile(troll, "Troll")
        val mod = signInAs("mod$tag"); registerProfile(mod, "Mod")
        val app = compose.launchApp("main")
        app.navigate("report/user/$troll")   // as the profile's menu does
        compose.onNodeWithText("Spam").performClick()
        compose.onNodeWithText("Done").performClick()
        compose.awaitRoute(app, "main")
        val report = runBlocking { db.collection("reports").whereEqualTo("targetId", troll).get().await() }.documents.single()
        assertEquals("user", report.getString("targetType"))
    }

    @Test fun likedPostsRowOpensTheListWithTheLikedPost() {
        val uid = signInAs("liker${System.nanoTime()}"); registerProfile(uid, "Liker")
        runBlocking {
            val postId = db.collection("posts").add(mapOf("userId" to uid, "content" to "Sunset over the bay",
                "type" to "story", "createdAt" to Timestamp.now())).await().id
            ref("users/$uid").collection("likedPosts").document(postId).set(mapOf("postId" to postId, "likedAt" to Timestamp.now())).await()
        }
        val app = compose.launchApp("main")
        openMe()
        scrollTo(hasText("Liked Posts"))
        compose.onNodeWithText("Liked Posts").performClick()
        compose.awaitRoute(app, "liked_posts")
        awaitText("Sunset over the bay", substring = true)
    }

    @Test fun ownAvatarOpensMyPageWhoseMyPostsRowListsTheOwnPosts() {
        val uid = signInAs("author${System.nanoTime()}"); registerProfile(uid, "Author")
        runBlocking {
            for (content in listOf("First light on the pier", "Rain on the old bridge"))
                db.collection("posts").add(mapOf("userId" to uid, "content" to content, "type" to "story",
                    "category" to "story", "public" to true, "createdAt" to Timestamp.now())).await()
        }
        val app = compose.launchApp("main")
        compose.onNodeWithText("Home").performClick()
        awaitText("Rain on the old bridge")
        // The card's first clickable child is the author's avatar.
        compose.onAllNodes(hasClickAction() and hasParent(hasText("Rain on the old bridge", substring = true))).onFirst().performClick()
        compose.awaitRoute(app, "mypage")
        scrollTo(hasText("My Posts"))
        compose.onNodeWithText("My Posts").performClick()
        compose.awaitRoute(app, "my_posts")
        awaitText("First light on the pier", substring = true); awaitText("Rain on the old bridge", substring = true)
    }

    @Test fun editNicknameAndHandleRefusesATakenHandle() {
        val tag = System.nanoTime()
        val other = signInAs("taken$tag"); registerProfile(other, "Other", mapOf("handle" to "taken$tag", "handleLower" to "taken$tag"))
        val uid = signInAs("ann$tag"); registerProfile(uid, "Ann", mapOf("handle" to "ann$tag", "handleLower" to "ann$tag"))
        val app = compose.launchApp("main")
        openMe()
        compose.onNodeWithText("Edit Profile").performClick()
        compose.awaitRoute(app, "profile_edit")
        awaitText("ann$tag")
        compose.onNode(hasSetTextAction() and hasText("Ann")).performTextReplacement("Annie")
        compose.onNode(hasSetTextAction() and hasText("ann$tag")).performTextReplacement("taken$tag")
        debounce()
        awaitText("Already taken")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNode(hasSetTextAction() and hasText("taken$tag")).performTextReplacement("annie$tag")
        debounce()
        awaitText("Available")
        compose.onNodeWithText("Save").performClick()
        compose.awaitRoute(app, "main")
        openMe()
        awaitText("Annie"); awaitText("@annie$tag")
        assertEquals("annie$tag", doc("users/$uid").getString("handle"))
    }

    @Test fun dailyRewardIsClaimedOnceADay() {
        val uid = signInAs("coins${System.nanoTime()}"); registerProfile(uid, "Coins")
        compose.launchApp("main")
        openMe()
        scrollTo(hasText("Claim"))
        compose.onNodeWithText("Claim").performClick()
        awaitText("+5 SC earned!")
        compose.onNodeWithText("Claim").performClick()
        awaitText("Already claimed today")
        assertEquals(5.0, doc("spiderWallets/$uid").getDouble("balance")!!, 0.0)
    }

    @Test fun planIsBoughtWithEnoughCoinsOnly() {
        val uid = signInAs("buyer${System.nanoTime()}"); registerProfile(uid, "Buyer")
        write("pricing_plans/pro", mapOf("name" to "Pro", "slug" to "pro", "isActive" to true, "deviceLimit" to 10L, "order" to 1L,
            "prices" to mapOf("USD" to mapOf("amount" to 10L), "KRW" to mapOf("amount" to 10000L))))
        write("spiderWallets/$uid", mapOf("userId" to uid, "address" to "Spider$uid", "balance" to 5000.0))
        val app = compose.launchApp("main")
        fun buy() {
            compose.onNodeWithContentDescription("Store").performClick()
            compose.awaitRoute(app, "store")
            awaitText("Pro")
            compose.onNodeWithText("Pro").performClick()
            compose.onNodeWithText("Purchase Plan").performScrollTo().performClick()
            awaitText("Pay with SpiderCoin")
            compose.onNodeWithText("Pay with SpiderCoin").performClick()
        }
        openMe()
        buy()
        awaitText("Insufficient balance", substring = true)
        compose.waitForIdle()
        assertEquals("store", app.route())
        assertEquals(false, doc("subscriptions/$uid").exists())
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitRoute(app, "main")

        write("spiderWallets/$uid", mapOf("userId" to uid, "address" to "Spider$uid", "balance" to 12000.0))
        openMe()
        buy()
        compose.awaitRoute(app, "main")
        assertEquals("Pro", doc("subscriptions/$uid").getString("planName"))
        assertEquals(2000.0, doc("spiderWallets/$uid").getDouble("balance")!!, 0.0)
    }

    @Test fun teamGroupIsCreatedAndSharedWithAMember() {
        val uid = signInAs("lead${System.nanoTime()}"); registerProfile(uid, "Lead")
        write("subscriptions/$uid", mapOf("planId" to "pro", "planName" to "Pro", "status" to "active"))
        val app = compose.launchApp("main")
        openMe()
        scrollTo(hasText("팀 관리"))
        compose.onNodeWithText("팀 관리").performClick()
        compose.awaitRoute(app, "team_management")
        compose.onNodeWithContentDescription("Invite member").performClick()
        compose.onNode(hasSetTextAction() and hasText("Email")).performTextReplacement("bob@test.example")
        compose.onNodeWithText("Invite").performClick()
        awaitText("bob@test.example")
        compose.onNodeWithText("Groups").performClick()
        awaitText("Create Group")
        compose.onNodeWithText("Create Group").performClick()
        compose.onNode(hasSetTextAction() and hasText("Group name")).performTextReplacement("Office")
        compose.onNode(hasText("bob@test.example") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Save").performClick()
        awaitText("Office")
        val group = runBlocking { db.collection("locations").whereEqualTo("userId", uid).get().await() }.documents.single()
        assertEquals(listOf("bob@test.example"), group.get("sharedPending"))
    }
}
