package com.lanrivan.spiderdesk.feature.chat

/**
 * Simple BuildConfig constants for debug detection, provided manually
 * so code referencing BuildConfig compiles.
 */
internal object BuildConfig {
    // Hard-coded; toggle manually if you want different behavior.
    const val DEBUG: Boolean = true
}
