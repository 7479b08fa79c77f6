/*
 * Three startup outcomes: still loading, done with sign-in and email-verification flags, or failed
 * with a message.
 */
package com.lanrivan.spiderdesk.ui.startup

// Startup state published by StartupViewModel
sealed interface StartupState {
    data object Loading: StartupState
    data class Done(val isSignedIn: Boolean, val emailVerified: Boolean): StartupState
    data class Error(val message: String): StartupState
}
