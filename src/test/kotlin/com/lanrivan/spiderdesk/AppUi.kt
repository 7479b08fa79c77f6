package com.lanrivan.spiderdesk

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.robolectric.Shadows.shadowOf

/** Signs up (first time) or in as [name]@test.example with the Auth replacement; the result is the uid. */
fun signInAs(name: String, password: String = "secret123"): String = runBlocking {
    val auth = FirebaseAuth.getInstance()
    val email = "$name@test.example"
    val result = runCatching { auth.createUserWithEmailAndPassword(email, password).await() }
        .getOrElse { auth.signInWithEmailAndPassword(email, password).await() }
    result.user!!.uid
}

/** Writes the profile a finished registration leaves, so the start goes to main. */
fun registerProfile(uid: String, nickname: String, fields: Map<String, Any?> = emptyMap()) = runBlocking {
    FirebaseFirestore.getInstance().collection("users").document(uid).set(
        mapOf("uid" to uid, "nickname" to nickname, "isRegistered" to true, "selectedCountries" to listOf("KR")) + fields
    ).await()
}

/**
 * Starts MainActivity as the launcher does and waits until [route] shows; the scenario is returned.
 * Under a compose test rule the rule's clock drives the frames, so it waits through [compose].
 */
fun ComposeTestRule.launchApp(route: String, seconds: Int = 20): ActivityScenario<MainActivity> {
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    awaitRoute(scenario, route, seconds)
    return scenario
}

/**
 * A phone's height, for the start and the classes that tap the login screen's buttons: on Robolectric's
 * default screen (320x470 dp) they lie below the bottom edge, where a tap lands on nothing.
 */
const val PHONE_SCREEN = "h800dp"

/** The route that shows now. */
fun ActivityScenario<MainActivity>.route(): String? {
    var shown: String? = null
    onActivity { shown = currentRoute(it) }
    return shown
}

/** Lets the app run until [route] shows; fails naming the route that shows instead. */
fun ComposeTestRule.awaitRoute(scenario: ActivityScenario<MainActivity>, route: String, seconds: Int = 20) {
    runCatching { waitUntil(seconds * 1000L) { scenario.route() == route } }
        .onFailure { throw AssertionError("expected route $route, shows ${scenario.route()}") }
}

/** Waits until [condition] holds for the app's data, running the main looper meanwhile (the app's effects go on there). */
fun ComposeTestRule.waitForData(millis: Long = 10_000, condition: () -> Boolean) = waitUntil(millis) { waitForIdle(); condition() }

/** Waits for [condition] while no screen need be open, running the main looper meanwhile (for at most 10 s). */
fun eventually(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Opens [route] as the app's own navigate calls do (for screens nothing in the app navigates to). */
fun ActivityScenario<MainActivity>.navigate(route: String) {
    onActivity { navController(it)!!.navigate(route) }
}

/** The compose rule for the app tests: its effects run unconfined, going on on the thread that resumes them. */
fun appComposeRule(): ComposeTestRule = createEmptyComposeRule()

/**
 * A compose rule whose effects run on the main looper, as in the app, for jobs that navigate after a
 * suspend call (under [appComposeRule] that code goes on on the thread that finished the task). The rule's
 * own interceptor stays in the effects' context, so a withContext(Dispatchers.IO) there doesn't leave the
 * main looper, and Room refuses the cache's queries: jobs that load through the cache use [appComposeRule].
 */
@OptIn(ExperimentalTestApi::class)
fun mainLooperComposeRule(): ComposeTestRule = createEmptyComposeRule(MainLooperEffects.also { it.startOver() })

/**
 * Posts each resumption to the main looper. A delay waits real time and then posts, since Robolectric's
 * paused main looper runs a postDelayed task only when a test moves its clock.
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
private object MainLooperEffects : CoroutineDispatcher(), Delay {
    private var timer = newTimer()
    private val main get() = Handler(Looper.getMainLooper())

    private fun newTimer() = Executors.newSingleThreadScheduledExecutor { Thread(it, "effect-delays").apply { isDaemon = true } }

    /** A new test drops the delays still pending from the last one, as Robolectric drops its looper's tasks. */
    fun startOver() {
        timer.shutdownNow()
        timer = newTimer()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        main.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val looper = main
        val due = timer.schedule({ looper.post { with(continuation) { resumeUndispatched(Unit) } } }, timeMillis, TimeUnit.MILLISECONDS)
        continuation.invokeOnCancellation { due.cancel(false) }
    }
}
