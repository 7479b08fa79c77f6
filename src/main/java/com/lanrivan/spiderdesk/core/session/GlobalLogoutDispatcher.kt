/*
 * Broadcasts logout reasons to whoever is collecting events at the moment of emission. Late
 * collectors receive nothing from before they subscribed.
 */
package com.lanrivan.spiderdesk.core.session

import android.util.Log
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object GlobalLogoutDispatcher {
    /**
     * One spare slot with DROP_OLDEST means emit never suspends, and a newer reason displaces an
     * undelivered older one.
     */
    private val _events = MutableSharedFlow<LogoutReason>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<LogoutReason> = _events.asSharedFlow()

    suspend fun emit(reason: LogoutReason) {
        Log.w("LogoutEmit", "emit: $reason")
        _events.emit(reason)
    }
}
