package com.lanrivan.spiderdesk.feature

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import com.lanrivan.spiderdesk.mainLooperComposeRule
import com.lanrivan.spiderdesk.waitForData
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.data.model.BlockedUser
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.navigate
import com.lanrivan.spiderdesk.navController
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.signInAs
import com.lanrivan.spiderdesk.ui.theme.ThemeMode
import java.io.File
import java.security.MessageDigest
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class SettingsAppTest {
    @get:Rule val compose = mainLooperComposeRule()
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun privacySwitchIsSavedAndShownAgain() {
        val uid = startUser("priv")
        val app = openSettings()
        openPrivacy(app, "Privacy Settings", "settings/privacy")
        waitForText("Private Account")
        compose.onNodeWithText("Private Account").performClick()
        compose.waitForData(10_000) { settings(uid)?.get("privacy")?.let { (it as Map<*, *>)["privateAccount"] } == true }

        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitRoute(app, "settings/privacy_group")
        openPrivacy(app, "Privacy Settings", "settings/privacy")
        waitForText("Private Account")
        compose.onNode(isToggleable() and hasParent(hasText("Private Account"))).assertIsOn()
    }

    @Test
    fun snsLinkingLinksTheGoogleAccountOnTheDevice() {
        startUser("lnk")
        shadowOf(AccountManager.get(ApplicationProvider.getApplicationContext<Context>()))
            .addAccount(Account("lnk${System.nanoTime()}@test.example", "com.google"))
        val app = openSettings()
        openPrivacy(app, "SNS Linking", "settings/sns_toggle")
        compose.onNodeWithText("Google").performClick()
        waitForText("Linked")
        assertTrue(FirebaseAuth.getInstance().currentUser!!.providerData.any { it.providerId == "google.com" })
    }

    @Test
    fun blockedUserIsListedAndUnblocked() {
        val uid = startUser("blk")
        val blocked = BlockedUser("rival1", "rival", "Rival", null, LocalDateTime.now())
        runBlocking { db.collection("users").document(uid).collection("blockedUsers").document("rival1").set(blocked.toMap()).await() }
        val app = openSettings()
        openPrivacy(app, "Block List", "settings/block_list")
        waitForText("Rival")
        compose.onNodeWithText("Unblock").performClick()
        compose.onNodeWithText("Unblock Rival?").assertExists()
        compose.onNode(hasText("Unblock") and hasAnyAncestor(isDialog())).performClick()
        waitForText("You haven't blocked anyone.")
        val left = runBlocking { db.collection("users").document(uid).collection("blockedUsers").get().await() }
        assertTrue(left.isEmpty)
    }

    @Test
    fun themeIsSwitchedToDark() {
        startUser("dark")
        val app = openSettings()
        compose.onNodeWithText("Theme").performScrollTo().performClick()
        compose.awaitRoute(app, "settings/appearance")
        compose.onNodeWithText("Dark").performClick()
        compose.awaitRoute(app, "settings")
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("theme_preferences", Context.MODE_PRIVATE)
        assertEquals(ThemeMode.DARK.ordinal, prefs.getInt("theme_mode", -1))
    }

    @Test
    fun passwordIsChangedThenTheNewPasswordSignsIn() {
        val name = "pw${System.nanoTime()}"
        startUser(name, exact = true)
        val app = openSettings()
        compose.onNodeWithText("Account").performClick()
        compose.awaitRoute(app, "settings/account")
        compose.onNodeWithText("Password").performClick()
        compose.awaitRoute(app, "settings/change_password")
        compose.onNodeWithText("Current password").performTextInput("secret123")
        compose.onNodeWithText("New password").performTextInput("newpass456")
        compose.onNodeWithText("Confirm new password").performTextInput("newpass456")
        compose.onNode(hasText("Change Password") and hasClickAction()).performClick()
        compose.awaitRoute(app, "settings/account")
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        assertTrue(runCatching { runBlocking { auth.signInWithEmailAndPassword("$name@test.example", "secret123").await() } }.isFailure)
        runBlocking { auth.signInWithEmailAndPassword("$name@test.example", "newpass456").await() }
        assertTrue(auth.currentUser != null)
    }

    @Test
    fun logoutFromTheMenuLandsOnLoginWithNothingBehind() {
        startUser("out")
        val app = openSettings()
        compose.onNodeWithText("Logout").performClick()
        compose.awaitRoute(app, "login")
        app.onActivity { assertNull(navController(it)!!.previousBackStackEntry) }
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun pinIsSetAfterAWrongConfirmationStartsOverAndTheNextStartAsksForIt() {
        val uid = startUser("pinset")
        val app = openSettings()
        openPrivacy(app, "PIN Settings", "settings/pin_menu")
        waitForText("Use PIN Lock")
        compose.onNodeWithText("Use PIN Lock").performClick()
        compose.awaitRoute(app, "settings/pin_setup")
        // typed a digit at a time, as a user does
        fun type(pin: String) = pin.forEach { compose.onNodeWithText("PIN").performTextInput(it.toString()) }
        type("123456")
        waitForText("Confirm your PIN")
        type("123457")
        waitForText("PINs do not match")
        compose.onNodeWithText("Enter a 6-digit PIN").assertExists()
        type("123456")
        waitForText("Confirm your PIN")
        type("123456")
        compose.waitForData(20_000) { app.routeIs("settings/pin_menu") }
        val pinSettings = settings(uid)?.get("pinSettings") as Map<*, *>
        assertEquals(true, pinSettings["enabled"])
        assertEquals(64, (pinSettings["pinHash"] as String).length)
        val unsalted = MessageDigest.getInstance("SHA-256").digest("123456".toByteArray()).joinToString("") { "%02x".format(it) }
        assertNotEquals(unsalted, pinSettings["pinHash"])   // salted and slow, not a plain SHA-256

        app.close()
        val locked = ActivityScenario.launch(MainActivity::class.java)
        waitForText("Enter PIN")
        "123456".forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.awaitRoute(locked, "main")
    }

    @Test
    fun accountIsDeletedAndTheAppGoesBackToLogin() {
        val name = "del${System.nanoTime()}"
        startUser(name, exact = true)
        val app = openSettings()
        compose.onNodeWithText("Delete Account").performScrollTo().performClick()
        compose.awaitRoute(app, "settings/delete_account")
        compose.onNodeWithText("Password").performTextInput("secret123")
        compose.onNode(isToggleable()).performClick()   // "I understand that my account will be deleted"
        compose.onNode(hasText("Delete Account") and hasClickAction()).performClick()
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        compose.awaitRoute(app, "login")
        val auth = FirebaseAuth.getInstance()
        assertNull(auth.currentUser)
        assertTrue(runCatching { runBlocking { auth.signInWithEmailAndPassword("$name@test.example", "secret123").await() } }.isFailure)
    }

    @Test
    fun weeklySummaryOpenedFromTheMenuSavesTheChoice() {
        val uid = startUser("week")
        val app = openSettings()
        compose.onNodeWithText("Weekly Summary").performScrollTo().performClick()
        compose.awaitRoute(app, "settings/weekly_summary")
        waitForText("Weekly Summary Email")
        compose.onNodeWithText("Weekly Summary Email").performClick()
        compose.waitForData(10_000) { settings(uid)?.get("weeklySummary")?.let { (it as Map<*, *>)["enabled"] } == true }
    }

    @Test
    fun storageDialogClearButtonClearsTheCache() {
        startUser("store")
        val cached = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "cached.bin").apply { writeBytes(ByteArray(4096)) }
        val app = openSettings()
        compose.onNodeWithText("Storage").performScrollTo().performClick()
        compose.awaitRoute(app, "settings/storage")
        waitForText("Clear")
        compose.onAllNodesWithText("Clear").onFirst().performClick()
        compose.onNode(hasText("Clear") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForData(10_000) { !cached.exists() && compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    private fun startUser(name: String, exact: Boolean = false): String {
        val uid = signInAs(if (exact) name else "$name${System.nanoTime()}")
        registerProfile(uid, name.take(8))
        return uid
    }

    /** Starts the app, then opens settings from my page's settings button. */
    private fun openSettings(): ActivityScenario<MainActivity> {
        val app = compose.launchApp("main")
        compose.onNodeWithText("Me").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.awaitRoute(app, "settings")
        return app
    }

    private fun openPrivacy(app: ActivityScenario<MainActivity>, row: String, route: String) {
        if (app.routeIs("settings")) {
            compose.onNodeWithText("Privacy").performClick()
            compose.awaitRoute(app, "settings/privacy_group")
        }
        compose.onNodeWithText(row).performClick()
        compose.awaitRoute(app, route)
    }

    private fun ActivityScenario<MainActivity>.routeIs(route: String): Boolean {
        var shown: String? = null
        onActivity { shown = navController(it)?.currentDestination?.route }
        return shown == route
    }

    private fun settings(uid: String): Map<String, Any?>? =
        runBlocking { db.collection("userSettings").document(uid).get().await().data }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}
