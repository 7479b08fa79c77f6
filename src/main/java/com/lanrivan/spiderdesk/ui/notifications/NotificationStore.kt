/*
 * Forwards load, add, clear and mark-all-read to InAppInbox; @Synchronized locks this object, so
 * these calls exclude each other but not direct InAppInbox calls.
 */
package com.lanrivan.spiderdesk.ui.notifications

import android.content.Context
import com.lanrivan.spiderdesk.core.InAppInbox
import com.lanrivan.spiderdesk.core.NotificationItem

/**
 * Deprecated wrapper that delegates to [InAppInbox].
 */
@Deprecated("Use InAppInbox directly")
object NotificationStore {
    @Synchronized
    fun load(ctx: Context): List<NotificationItem> {
        // Loading and then reading items under one lock keeps other wrapper calls from running
        // between the two steps.
        InAppInbox.load(ctx)
        return InAppInbox.items.value
    }

    @Synchronized
    fun add(ctx: Context, item: NotificationItem) {
        InAppInbox.add(ctx, item)
    }

    @Synchronized
    fun clear(ctx: Context) {
        InAppInbox.clear(ctx)
    }

    @Synchronized
    fun markAllRead(ctx: Context) {
        InAppInbox.markAllRead(ctx)
    }
}
