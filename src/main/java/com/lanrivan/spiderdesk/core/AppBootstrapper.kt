package com.lanrivan.spiderdesk.core

import android.content.Context
import android.util.Log

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.lanrivan.spiderdesk.auth.session.SessionManager
import com.lanrivan.spiderdesk.auth.session.SessionTokenStore
import com.lanrivan.spiderdesk.core.session.SessionPolicy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Orchestrates the app bootstrap sequence with resilient error handling.
 * 
 * Responsibilities:
 * - Single `reload()` call for user fields freshness
 * - Parallel RC fetch and user initialization
 * - Error handling via [SessionPolicy]
 * - Session manager lifecycle
 * 
 * Usage:
 * ```
 * val result = AppBootstrapper(context).run(timeoutMs = 7000)
 * ```
 */
class AppBootstrapper(
    private val appCtx: Context,
    private val auth: FirebaseAuth = FirebaseAuth.getInstance(),
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
) {

    // Session manager owned by this bootstrapper
    private val sessionManager = SessionManager(
        appCtx,
        auth,
        db,
        SessionTokenStore(appCtx)
    )
    /**
     * Call this immediately after a successful interactive sign-in.
     * It starts the session manager.
     */
    suspend fun postSignInInit(user: FirebaseUser) {
        sessionManager.start()
        Log.d("AppBootstrapper", "postSignInInit completed - session manager started")
    }

    /**
     * Executes the bootstrap sequence and returns the authentication state.
     * 
     * @param timeoutMs Maximum time for entire bootstrap (default: 7 seconds)
     * @return [BootstrapResult] with current authentication state
     */
    suspend fun run(timeoutMs: Long = 7000): BootstrapResult = withContext(Dispatchers.IO) {
        // A timeout surfaces here as TimeoutCancellationException, which is an Exception, so
        // running out of time also ends in the signed-out result below.
        try {
            // The budget (7000 ms by default) covers the session start, the reload and both
            // parallel jobs together.
            withTimeout(timeoutMs) {
                // (1) Start session manager
                sessionManager.start()
                
                // (2) Cache current user before any operations
                val user = auth.currentUser
                // Taken once from the cached user and never changed later, so a failed Job B does
                // not alter it.
                var signedIn = user != null
                var verified = user?.isEmailVerified == true

                // (3) Single reload to refresh user fields (e.g. emailVerified)
                //     Handle invalid token gracefully
                if (user != null) {
                    // An invalid user and a network failure are caught here; any other exception
                    // leaves the timeout block, skips step (4) and ends in the outer catch as signed out.
                    try {
                        user.reload().await()
                        // Update verified status after reload
                        verified = user.isEmailVerified
                    } catch (e: com.google.firebase.auth.FirebaseAuthInvalidUserException) {
                        // User is no longer valid: sign out locally
                        runCatching { auth.signOut() }
                        // This value becomes the result of run, and neither parallel job is
                        // launched.
                        return@withTimeout BootstrapResult(
                            isSignedIn = false,
                            emailVerified = false
                        )
                    } catch (e: com.google.firebase.FirebaseNetworkException) {
                        // Offline: keep the cached user and its cached verified state
                        Log.w("Bootstrap", "User reload failed, using cached user", e)
                    }
                    // Continue for other exceptions - will be handled below
                }

                // (4) Parallel background tasks for performance
                coroutineScope {
                    val jobs = mutableListOf<Job>()
                    
                    // Job A: Remote Config fetch (independent, runs in parallel)
                    jobs += launch(Dispatchers.IO) {
                        // Every Remote Config failure is only logged, so it never changes the
                        // bootstrap result.
                        runCatching {
                            val rc = FirebaseRemoteConfig.getInstance()
                            // Settings are applied before the fetch so the 3600 s minimum interval
                            // governs it; within that hour the cached values are kept.
                            rc.setConfigSettingsAsync(
                                remoteConfigSettings { minimumFetchIntervalInSeconds = 3600 }
                            ).await()
                            rc.fetchAndActivate().await()
                        }.onFailure { t ->
                            Log.w("Bootstrap", "RC fetch failed", t)
                        }
                    }

                    // Job B: User initialization via postSignInInit
                    if (signedIn) {
                        jobs += launch(Dispatchers.IO) {
                            try {
                                // signedIn is true only when user was non-null, and neither is
                                // reassigned, so the non-null assertion holds.
                                postSignInInit(user!!) 
                            } catch (t: Exception) {
                                // Use SessionPolicy as single source of truth for error handling
                                when (t) {
                                    is FirebaseAuthException -> {
                                        // These errors are handed to SessionPolicy and absorbed
                                        // here, so the result still reports the user as signed in.
                                        SessionPolicy.onAuthException(appCtx, t)
                                    }
                                    is FirebaseFirestoreException -> {
                                        SessionPolicy.onFirestoreException(appCtx, t)
                                    }
                                    else -> 
                                        Log.w("Bootstrap", "User init failed", t)
                                }
                            }
                        }
                    }
                    
                    // Wait for all jobs to complete
                    jobs.joinAll()
                }

                // Reflects the cached user and the reload, not whether Job B succeeded.
                BootstrapResult(isSignedIn = signedIn, emailVerified = verified)
            }
        } catch (t: Exception) {
            // Entire bootstrap failed - use SessionPolicy for consistent error handling
            when (t) {
                is FirebaseAuthException -> 
                    SessionPolicy.onAuthException(appCtx, t)
                is FirebaseFirestoreException -> 
                    SessionPolicy.onFirestoreException(appCtx, t)
                else -> 
                    Log.e("Bootstrap", "fatal during bootstrap", t)
            }
            // Return safe "signed out" state on failure
            BootstrapResult(isSignedIn = false, emailVerified = false)
        }
    }
}
