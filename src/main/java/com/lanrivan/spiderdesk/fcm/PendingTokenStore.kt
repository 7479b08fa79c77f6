/*
 * Holds at most one pending FCM token in private SharedPreferences under one key: save overwrites
 * it, get returns null when none is stored, and clear removes it.
 */
package com.lanrivan.spiderdesk.fcm

import android.content.Context

object PendingTokenStore {
    private const val SP_NAME = "fcm_cache"
    private const val KEY = "pending_fcm"

    /**
     * apply() writes to disk in the background, but a get right after already sees the new value.
     */
    fun save(ctx: Context, token: String) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putString(KEY, token).apply()
    }

    fun get(ctx: Context): String? =
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getString(KEY, null)

    fun clear(ctx: Context) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().remove(KEY).apply()
    }
}
