package com.lanrivan.spiderdesk.feature

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.filter
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.PHONE_SCREEN
import com.lanrivan.spiderdesk.auth.session.ActiveDeviceGuard
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.mainLooperComposeRule
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.route
import com.lanrivan.spiderdesk.signInAs
import com.lanrivan.spiderdesk.waitForData
import com.lanrivan.spiderdesk.waitForRoute
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

private val db get() = FirebaseFirestore.getInstance()

/** Signed out, the start shows login; its email entry opens email_login. */
private fun ComposeTestRule.openEmailLogin(): ActivityScenario<MainActivity> {
    FirebaseAuth.getInstance().signOut()
    val app = launchApp("login")
    onNodeWithText("이메일로 로그인").performClick()
    awaitRoute(app, "email_login")
    return app
}

private val context get() = ApplicationProvider.getApplicationContext<Context>()

private fun ComposeTestRule.typeCredentials(email: String, password: String) {
    onNodeWithText("이메일").performTextInput(email)
    onNodeWithText("비밀번호").performTextInput(password)
}

private fun ComposeTestRule.waitForText(text: String, millis: Long = 10_000, substring: Boolean = false) =
    waitUntil(millis) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

// One class a job: each test class runs in its own JVM. In one JVM the Auth replacement outlives each
// test's Application, so an earlier test's ServiceLocator would claim the next user's account under its
// own install id and log that user out as "another device".

@RunWith(AppRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class SignInAppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun signUpByEmailLandsOnRegisterWelcomedOnce() {
        runBlocking { db.collection("open_chats").document("official").set(mapOf("isOfficial" to true, "isActive" to true)).await() }
        val app = compose.openEmailLogin()
        compose.onNodeWithText("이메일로 회원가입").performClick()   // switch to sign-up
        compose.typeCredentials("new${System.nanoTime()}@test.example", "secret123")
        compose.onAllNodesWithText("이메일로 회원가입").filter(hasClickAction()).onFirst().performClick()
        compose.awaitRoute(app, "register")
        compose.waitForText("가입을 축하합니다 🎉", substring = true)   // the in-app banner, on screen
        // The welcome push and in-app banner, and the official room, after the screen is gone.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val member = db.collection("open_chats").document("official").collection("members").document(uid)
        compose.waitForData { runBlocking { member.get().await().exists() } }
        val types = runBlocking { db.collection("notifications").whereEqualTo("userId", uid).get().await() }.map { it.getString("type") }
        assertEquals(listOf("in_app_banner", "info"), types.sortedBy { it })
    }
}

@RunWith(AppRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class GoogleSignInAppTest {
    @get:Rule val compose = mainLooperComposeRule()

    @Test fun googleAccountOnDeviceSignsInToRegister() {
        shadowOf(AccountManager.get(context)).addAccount(Account("g${System.nanoTime()}@test.example", "com.google"))
        val app = compose.launchApp("login")
        compose.onNodeWithText("Google로 로그인").performClick()
        compose.awaitRoute(app, "register")
        assertEquals(listOf("google.com"), FirebaseAuth.getInstance().currentUser!!.providerData.map { it.providerId })
    }
}

@RunWith(AppRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class NoGoogleAccountAppTest {
    @get:Rule val compose = mainLooperComposeRule()

    @Test fun noGoogleAccountShowsItsMessage() {
        val app = compose.launchApp("login")
        compose.onNodeWithText("Google로 로그인").performClick()
        compose.waitForText("Google sign-in error")
        assertEquals("login", app.route())
    }
}

@RunWith(AppRunner::class)
class OfflineStartAppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun startWithoutNetworkShowsOfflineAndRetryDecidesAgain() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        val app = compose.launchApp("offline")
        connectivity.setActiveNetworkInfo(network)
        compose.onNodeWithText("다시 시도").performClick()
        compose.awaitRoute(app, "login")
    }
}

@RunWith(AppRunner::class)
@Config(qualifiers = PHONE_SCREEN)
class WrongPasswordAppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun wrongPasswordShowsItsMessage() {
        val name = "wp${System.nanoTime()}"
        signInAs(name)
        val app = compose.openEmailLogin()
        compose.typeCredentials("$name@test.example", "not-the-password")
        compose.onAllNodesWithText("이메일 로그인").filter(hasClickAction()).onFirst().performClick()
        compose.waitForText("비밀번호가 올바르지 않습니다.")
        assertEquals("email_login", app.route())
    }
}

@RunWith(AppRunner::class)
class RegistrationAppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun registrationCompletesToMain() {
        val uid = signInAs("reg${System.nanoTime()}")
        val app = compose.launchApp("country_onboarding")   // signed in, no profile yet
        compose.onNodeWithText("한국").performClick()
        compose.onNodeWithText("계속하기").performClick()
        compose.awaitRoute(app, "register")
        val handle = "h${System.nanoTime() % 1_000_000_000}"
        compose.onNodeWithText("핸들").performTextInput(handle)
        compose.waitForText("사용 가능")
        val form = compose.onNode(hasScrollToNodeAction())
        compose.onNodeWithText("닉네임").performTextInput("Reggie")
        form.performScrollToNode(hasText("Birthdate"))
        compose.onNodeWithText("Birthdate").performTextInput("19900101")
        form.performScrollToNode(hasText("Continue"))
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("완료").performClick()
        compose.awaitRoute(app, "main")
        val user = runBlocking { db.collection("users").document(uid).get().await() }
        assertEquals(handle, user.getString("handle"))
        assertEquals(true, user.getBoolean("isRegistered"))
        assertEquals(true, runBlocking { db.collection("handles").document(handle.lowercase()).get().await() }.exists())
    }
}

@RunWith(AppRunner::class)
class PinLockAppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun pinLockRefusesWrongPinAndUnlocksOnRightOne() {
        val uid = signInAs("pin${System.nanoTime()}"); registerProfile(uid, "Pin")
        val hash = MessageDigest.getInstance("SHA-256").digest("123456".toByteArray()).joinToString("") { "%02x".format(it) }
        runBlocking {
            db.collection("userSettings").document(uid)
                .set(mapOf("pinSettings" to mapOf("enabled" to true, "pinHash" to hash))).await()
        }
        val app = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Enter PIN", 20_000)   // the first start in a JVM is slow
        "654321".forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.waitForText("Wrong PIN. Try again.")
        "123456".forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.awaitRoute(app, "main")
    }
}

@RunWith(AppRunner::class)
class ForcedLogoutAppTest {
    @Test fun secondDeviceSignInLogsThisOneOut() {
        val uid = signInAs("dev${System.nanoTime()}"); registerProfile(uid, "Dev")
        // without a compose test rule the app's effects run on the main thread, as on a phone
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("main", waitForRoute(activity) { it == "main" })
        // What the other device's sign-in writes (ServiceLocator -> ActiveDeviceGuard), under its own install id.
        runBlocking { ActiveDeviceGuard.claimActiveDevice(db, uid, "other-install-id") }
        assertEquals("login", waitForRoute(activity) { it == "login" })
        assertEquals(null, FirebaseAuth.getInstance().currentUser)   // LogoutManager signed out
    }
}
