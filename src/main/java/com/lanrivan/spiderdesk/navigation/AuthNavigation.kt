/*
 * Registers the four authentication routes of the navigation graph and decides where a user goes
 * once signed in. The login, email login and country onboarding routes each launch a coroutine
 * that asks decideNextRouteAfterLogin for a route string. They then navigate there with popUpTo(0)
 * inclusive, so earlier auth screens are dropped from the back stack. The register route submits
 * signup data through SignupViewModel, flags the Firestore user document as registered and moves
 * on to main. All Firestore access goes to the users collection, keyed by the Firebase Auth uid.
 */
package com.lanrivan.spiderdesk.navigation

import android.util.Log
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.register.RegisterFlow
import com.lanrivan.spiderdesk.register.SignupViewModel
import com.lanrivan.spiderdesk.ui.auth.CountrySelectionScreen
import com.lanrivan.spiderdesk.ui.login.EmailLoginScreen
import com.lanrivan.spiderdesk.ui.login.LoginScreen
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

fun NavGraphBuilder.authNavigation(
    navController: NavController,
    auth: FirebaseAuth,
    db: FirebaseFirestore,
) {
    composable("login") {
        // The scope is cancelled when this route leaves composition, so a routing coroutine only
        // lives as long as the login screen.
        val scope = rememberCoroutineScope()
        LoginScreen(
            nav = navController,
            onSignedIn = {
                scope.launch {
                    // decideNextRouteAfterLogin returns only main, register or login, so the else
                    // branch handles the login result and sends the user back with a cleared
                    // stack.
                    when (decideNextRouteAfterLogin(auth, db)) {
                        "main" -> navController.navigate("main") { popUpTo(0) { inclusive = true } }
                        "register" -> navController.navigate("register") {
                            popUpTo(0) { inclusive = true }
                        }

                        else -> navController.navigate("login") { popUpTo(0) { inclusive = true } }
                    }
                }
            },
        )
    }

    composable("email_login") {
        // Same routing as the login route; only the screen that reports the sign-in differs.
        val scope2 = rememberCoroutineScope()
        EmailLoginScreen(
            nav = navController,
            onSignedIn = {
                scope2.launch {
                    when (decideNextRouteAfterLogin(auth, db)) {
                        "main" -> navController.navigate("main") { popUpTo(0) { inclusive = true } }
                        "register" -> navController.navigate("register") {
                            popUpTo(0) { inclusive = true }
                        }

                        else -> navController.navigate("login") { popUpTo(0) { inclusive = true } }
                    }
                }
            },
        )
    }

    composable("register") {
        val scope3 = rememberCoroutineScope()
        // hiltViewModel ties the view model to this route's back stack entry, so it lives as long
        // as the register destination.
        val signupViewModel: SignupViewModel = hiltViewModel()
        RegisterFlow(
            onComplete = {
                scope3.launch {
                    // Signup data is submitted before the flag is set, so isRegistered only
                    // becomes true after submitAndAwait returns without throwing. update also
                    // fails if users/{uid} does not exist yet, and that failure lands in the catch
                    // below.
                    try {
                        // Submit the collected signup data first
                        signupViewModel.submitAndAwait()
                        // Mark user as registered in Firestore
                        auth.currentUser?.let { user ->
                            db
                                .collection("users")
                                .document(user.uid)
                                .update("isRegistered", true)
                                .await()
                        }
                        navController.navigate("main") { popUpTo(0) { inclusive = true } }
                    } catch (e: Exception) {
                        // Both paths end in main, so a failed submit or update shows up only in
                        // this log line.
                        Log.e("Register", "Registration failed: ${e.message}")
                        // Continue to main app anyway
                        navController.navigate("main") { popUpTo(0) { inclusive = true } }
                    }
                }
            },
            onSkip = { navController.navigate("login") { popUpTo(0) { inclusive = true } } },
        )
    }

    // Cold start sends a signed-in user here while users/{uid}.selectedCountries is empty or the
    // profile is not registered (decideNextRouteFromSplash). The pick is saved where that check
    // reads it, then the post-login routing decides between register and main.
    composable("country_onboarding") {
        val scope4 = rememberCoroutineScope()
        CountrySelectionScreen(
            onContinue = { countryCode ->
                scope4.launch {
                    // Without a signed-in user nothing is saved, and the routing below returns
                    // login.
                    auth.currentUser?.let { user ->
                        runCatching {
                            // SetOptions.merge creates the document when it is missing and sets
                            // selectedCountries to a one-element list, leaving other fields
                            // untouched. A failed write is only logged, and routing still runs.
                            db.collection("users").document(user.uid)
                                .set(mapOf("selectedCountries" to listOf(countryCode)), SetOptions.merge())
                                .await()
                        }.onFailure { Log.w("AuthNavigation", "Saving selectedCountries failed: ${it.message}") }
                    }
                    when (decideNextRouteAfterLogin(auth, db)) {
                        "main" -> navController.navigate("main") { popUpTo(0) { inclusive = true } }
                        "register" -> navController.navigate("register") {
                            popUpTo(0) { inclusive = true }
                        }

                        else -> navController.navigate("login") { popUpTo(0) { inclusive = true } }
                    }
                }
            },
        )
    }
}

/**
 * Returns login, register or main. Example: a Google-only account has no password provider, so it
 * skips the verification check, and with no isRegistered field in its document it gets register.
 */
private suspend fun decideNextRouteAfterLogin(
    auth: FirebaseAuth,
    db: FirebaseFirestore,
): String {
    val user = auth.currentUser ?: return "login"
    // Reloading refreshes isEmailVerified from the server; if the reload fails, the cached value
    // is used.
    runCatching { user.reload().await() }
    val isEmailPasswordAccount = user.providerData.any { it.providerId == "password" }
    if (isEmailPasswordAccount && !user.isEmailVerified) return "login"
    return try {
        val userDoc = db.collection("users").document(user.uid).get().await()
        // Check if user has completed the full registration process in the app
        val isRegistered = userDoc.getBoolean("isRegistered") == true
        // getBoolean yields null for a missing field or document, and == true maps that to false.
        if (!isRegistered) {
            Log.d("AuthNavigation", "User not registered, going to register")
            "register"
        } else {
            Log.d("AuthNavigation", "User fully registered, going to main")
            "main"
        }
    } catch (e: Exception) {
        // Treat a failed lookup as an unregistered user
        Log.w("AuthNavigation", "Failed to access user document: ${e.message}")
        "register"
    }
}
