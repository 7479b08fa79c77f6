package com.lanrivan.spiderdesk.feature

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.signInAs
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class WalletAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val db get() = FirebaseFirestore.getInstance()

    private fun await(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    private fun awaitText(text: String) = await(hasText(text))
    private fun balance(uid: String) = runBlocking { db.collection("spiderWallets").document(uid).get().await() }.getDouble("balance")
    private fun user(name: String, balance: Double? = null): String {
        val uid = signInAs(name); registerProfile(uid, name)
        if (balance != null) runBlocking {
            db.collection("spiderWallets").document(uid).set(mapOf("address" to "Spider$uid", "balance" to balance)).await()
        }
        return uid
    }
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** From the Me tab, taps [label] (scrolling to it) and waits for [route]. */
    private fun openFromMe(app: ActivityScenario<MainActivity>, label: String, route: String) {
        compose.onNodeWithText("Me").performClick()
        compose.waitForIdle()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(label))
        compose.onNode(hasText(label) and hasClickAction()).performClick()
        compose.awaitRoute(app, route)
    }

    private fun back(app: ActivityScenario<MainActivity>, route: String) {
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitRoute(app, route)
    }

    private fun send(address: String, amount: String) {
        field("Recipient address").performTextReplacement(address)
        awaitText("Wallet found")
        field("Amount (SC)").performTextReplacement(amount)
        compose.onNode(hasText("Send") and hasClickAction()).performClick()
    }

    @Test fun walletScreensOpen() {
        val uid = user("open${System.nanoTime()}", balance = 10.0)
        val app = compose.launchApp("main")
        openFromMe(app, "Wallet", "wallet_address")
        awaitText("Spider$uid")
        compose.onNodeWithText("Copy").performClick()
        awaitText("Address copied!")
        compose.onNodeWithText("Top Up").performClick()
        compose.awaitRoute(app, "topup_request")
        awaitText("Top Up Request")
        back(app, "wallet_address")
        back(app, "main")
        openFromMe(app, "Send", "send_coins")
        awaitText("Send Coins")
        back(app, "main")
        openFromMe(app, "History", "transaction_history")
        awaitText("Transaction History")
    }

    @Test fun transfersMoveBalancesAndShowInBothHistories() {
        val tag = System.nanoTime()
        val bob = user("bob$tag", balance = 10.0)
        val ann = user("ann$tag", balance = 100.0)
        val app = compose.launchApp("main")
        openFromMe(app, "Send", "send_coins")
        send("Spider$bob", "1000")
        compose.onNode(hasText("Send") and hasClickAction()).assertIsNotEnabled()
        assertEquals(100.0, balance(ann)!!, 0.0)
        send("Spider$bob", "30")
        awaitText("Sent 30 SC")
        app.close()

        signInAs("bob$tag")
        val bobApp = compose.launchApp("main")
        openFromMe(bobApp, "Send", "send_coins")
        send("Spider$ann", "5")
        awaitText("Sent 5 SC")
        back(bobApp, "main")
        openFromMe(bobApp, "History", "transaction_history")
        awaitText("+30"); awaitText("-5")
        bobApp.close()

        signInAs("ann$tag")
        val annApp = compose.launchApp("main")
        openFromMe(annApp, "History", "transaction_history")
        awaitText("-30"); awaitText("+5")
        assertEquals(75.0, balance(ann)!!, 0.0)
        assertEquals(35.0, balance(bob)!!, 0.0)
    }

    @Test fun topUpRequestIsStoredAndListed() {
        runBlocking { db.collection("settings").document("spiderCoin").set(mapOf("minTopup" to 100L, "maxTopup" to 1000L)).await() }
        val uid = user("topup${System.nanoTime()}", balance = 0.0)
        val app = compose.launchApp("main")
        openFromMe(app, "Wallet", "wallet_address")
        compose.onNodeWithText("Top Up").performClick()
        compose.awaitRoute(app, "topup_request")
        awaitText("100 – 1000 SC")
        field("Amount (SC)").performTextReplacement("50")
        awaitText("Minimum 100 SC")
        compose.onNodeWithText("Request Top Up").assertIsNotEnabled()
        field("Amount (SC)").performTextReplacement("500")
        field("Memo").performTextReplacement("bank transfer")
        compose.onNodeWithText("Request Top Up").performClick()
        awaitText("Top-up request sent")
        awaitText("500 SC · bank transfer"); awaitText("pending")
        val stored = runBlocking { db.collection("topupRequests").whereEqualTo("userId", uid).get().await() }.documents.single()
        assertEquals(500L, stored.getLong("amount"))
        assertEquals("pending", stored.getString("status"))
    }

    @Test fun dailyRewardShowsAsReceived() {
        user("daily${System.nanoTime()}")
        val app = compose.launchApp("main")
        openFromMe(app, "Claim", "main")
        awaitText("+5 SC earned!")
        openFromMe(app, "History", "transaction_history")
        awaitText("Received"); awaitText("+5")
    }
}
