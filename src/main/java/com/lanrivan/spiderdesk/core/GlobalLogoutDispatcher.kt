/*
 * Broadcasts logout reasons to whichever collectors are active.
 */
package com.lanrivan.spiderdesk.core

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object GlobalLogoutDispatcher {
    /**
     * With no replay, a reason emitted before anyone collects is never delivered to later
     * subscribers.
     */
    private val _events = MutableSharedFlow<LogoutReason>(replay = 0, extraBufferCapacity = 1)
    val events: SharedFlow<LogoutReason> = _events
    fun emit(reason: LogoutReason) { _events.tryEmit(reason) }
}
