/*
 * Broadcasts each new in-app notification to collectors; a replay of one lets a late subscriber
 * receive the most recent item.
 */
package com.lanrivan.spiderdesk.core

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object InAppNotifier {
    private val _events = MutableSharedFlow<NotificationItem>(replay = 1)
    val events: SharedFlow<NotificationItem> = _events.asSharedFlow()

    fun emit(item: NotificationItem) {
        _events.tryEmit(item)
    }
}
