package com.lanrivan.spiderdesk

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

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

/** Opens [route] as the app's own navigate calls do (for screens nothing in the app navigates to). */
fun ActivityScenario<MainActivity>.navigate(route: String) {
    onActivity { navController(it)!!.navigate(route) }
}
