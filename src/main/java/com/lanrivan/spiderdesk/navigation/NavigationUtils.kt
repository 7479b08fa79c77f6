/*
 * Picks the first screen after the splash by checking the signed-in Firebase user, refreshing it,
 * and reading its Firestore "users" document. It returns one of "login", "register",
 * "country_onboarding" or "main". The whole check runs under a 5-second limit, with nested 2- and
 * 3-second limits for the reload and the document read. If the overall limit runs out or an
 * exception escapes, the result is "login". It is a suspend function, so it must be called from a
 * coroutine.
 */
package com.lanrivan.spiderdesk.navigation

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.tasks.await

suspend fun decideNextRouteFromSplash(
    auth: FirebaseAuth,
    db: FirebaseFirestore
): String {
    return try {
        Log.d("NavigationUtils", "Starting decideNextRouteFromSplash")

        // When the five seconds run out, this block yields null, and the run branch at the end
        // turns that into "login".
        withTimeoutOrNull(5000) {
            val user = auth.currentUser
            Log.d("NavigationUtils", "Current user: ${user?.uid}")
            if (user == null) {
                Log.d("NavigationUtils", "No user, returning login")
                return@withTimeoutOrNull "login"
            }

            // Try to reload user but don't block on it
            withTimeoutOrNull(2000) {
                // runCatching keeps a failed reload from aborting the decision. If the reload
                // times out or fails, the code only logs and goes on with the user object as it
                // already was, so isEmailVerified may not be refreshed.
                runCatching { user.reload().await() }
                    .onFailure { Log.w("NavigationUtils", "User reload failed", it) }
            } ?: Log.w("NavigationUtils", "User reload timeout")

            // Only email/password accounts are held back on verification; a user signed in solely
            // through other providers passes this check.
            val hasPasswordProvider = user.providerData.any { it.providerId == "password" }
            if (hasPasswordProvider && !user.isEmailVerified) {
                Log.d("NavigationUtils", "Email not verified, returning login")
                return@withTimeoutOrNull "login"
            }

            // Query Firestore with timeout and error handling
            val snapshot = withTimeoutOrNull(3000) {
                // A read error caught here and the 3-second timeout both produce null, so the
                // check below cannot tell them apart.
                withContext(Dispatchers.IO) {
                    try {
                        Log.d("NavigationUtils", "Attempting Firestore query for user: ${user.uid}")
                        val result = db.collection("users").document(user.uid)
                            .get()
                            .await()
                        Log.d(
                            "NavigationUtils",
                            "Firestore query successful, document exists: ${result.exists()}"
                        )
                        result
                    } catch (e: Exception) {
                        Log.e("NavigationUtils", "Firestore query exception: ${e.message}", e)
                        null
                    }
                }
            }

            // A missing snapshot sends the user to "register" rather than "login", unlike the
            // other failure paths.
            if (snapshot == null) {
                Log.w(
                    "NavigationUtils",
                    "Failed to get user document or timeout, defaulting to register"
                )
                return@withTimeoutOrNull "register"
            }

            // If document doesn't exist, it means user hasn't completed registration
            val isRegistered = if (snapshot.exists()) {
                // A document without the isRegistered field counts as not registered.
                snapshot.getBoolean("isRegistered") ?: false
            } else {
                Log.d("NavigationUtils", "User document does not exist, treating as unregistered")
                false
            }

            val selectedCountries = if (snapshot.exists()) {
                // The safe cast gives null when the field is absent or is not a list, and the
                // route choice below treats that like an empty selection.
                val countries = snapshot.get("selectedCountries") as? List<*>
                Log.d("NavigationUtils", "Selected countries from Firestore: $countries")
                countries
            } else null

            // For example, isRegistered true with a list holding one country gives "main", while
            // true with an empty or null list falls to the else branch and gives
            // "country_onboarding".
            val route = when {
                // Fully registered with countries selected -> go to main
                isRegistered && selectedCountries?.isNotEmpty() == true -> {
                    Log.d("NavigationUtils", "User fully registered with countries, going to main")
                    "main"
                }

                // Not registered: unverified password account -> go to register,
                // otherwise auth is complete -> go to country onboarding
                !isRegistered -> if (!user.isEmailVerified && hasPasswordProvider) {
                    Log.d("NavigationUtils", "Auth not completed, going to register")
                    "register"
                } else {
                    Log.d(
                        "NavigationUtils",
                        "Auth completed but not registered, going to country_onboarding"
                    )
                    "country_onboarding"
                }

                // Registered but no countries selected -> go to country onboarding
                else -> {
                    Log.d(
                        "NavigationUtils",
                        "Registered but no countries selected, going to country_onboarding"
                    )
                    "country_onboarding"
                }
            }

            Log.d(
                "NavigationUtils",
                "User registered: $isRegistered, selectedCountries: $selectedCountries, returning: $route"
            )
            route
        } ?: run {
            Log.e("NavigationUtils", "Overall timeout, returning login")
            "login"
        }
    } catch (e: Exception) {
        // Any exception that escapes the inner handlers also falls back to "login".
        Log.e("NavigationUtils", "Exception occurred", e)
        "login"
    }
}
