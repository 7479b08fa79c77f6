package com.lanrivan.spiderdesk.security

import android.util.Log

/**
 * ✅ Secure in-memory PIN session manager with auto-expiry
 * PIN is stored only in memory (never persisted) and automatically expires after 15 minutes
 */
object PinSessionManager {
    private const val TAG = "PinSessionManager"
    private const val PREFS_NAME = "pin_session"
    private const val KEY_SESSION_PIN = "session_pin"
    private const val KEY_SESSION_EXPIRY = "session_expiry"

    // ✅ Session timeout: 15 minutes (900,000 ms)
    private const val SESSION_TTL_MS = 15 * 60 * 1000L

    @Volatile
    private var cachedPin: String? = null

    private var expiryTime: Long = 0L

    /**
     * Set the PIN session
     * PIN will auto-expire after 15 minutes
     */
    fun setPin(pin: String) {
        cachedPin = pin
        // Each call restarts the full window. For example, a PIN set at t=1,000 ms expires at
        // 901,000 ms.
        expiryTime = System.currentTimeMillis() + SESSION_TTL_MS
        Log.d(TAG, "✅ PIN session stored (expires in 15min)")
    }

    /**
     * Get current PIN if session is still valid
     * Returns null if session expired or no PIN set
     */
    fun getPin(): String? {
        if (cachedPin == null) {
            return null
        }
        // Uses >=, so the session ends exactly at expiryTime. An expired read also wipes the PIN,
        // so later reads return null straight away.
        if (System.currentTimeMillis() >= expiryTime) {
            Log.d(TAG, "⏰ PIN session expired")
            clear()
            return null
        }
        return cachedPin
    }

    /**
     * Check if there's a valid PIN session
     */
    fun hasValidSession(): Boolean {
        // Goes through getPin(), so checking an expired session also clears it.
        return getPin() != null
    }

    /**
     * Clear PIN from memory
     */
    fun clear() {
        cachedPin = null
        expiryTime = 0L
        Log.d(TAG, "🧹 PIN session cleared")
    }

    /**
     * Reset expiry timer (extend session)
     */
    fun extendSession() {
        // Does nothing when no PIN is held, so after clear() only setPin() starts a new session.
        if (cachedPin != null) {
            expiryTime = System.currentTimeMillis() + SESSION_TTL_MS
        }
    }
}
