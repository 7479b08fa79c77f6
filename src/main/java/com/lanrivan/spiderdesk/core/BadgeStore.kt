package com.lanrivan.spiderdesk.core

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object BadgeStore {
    private const val PREF = "badge"
    private const val KEY = "unread"
    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    fun get(ctx: Context): Int = prefs(ctx).getInt(KEY, 0)
    fun set(ctx: Context, v: Int) { prefs(ctx).edit().putInt(KEY, v).apply() }
    fun inc(ctx: Context): Int { val v = get(ctx) + 1; set(ctx, v); return v }
    fun reset(ctx: Context) = set(ctx, 0)

    fun flow(ctx: Context): Flow<Int> = callbackFlow {
        val p = prefs(ctx)
        val l = SharedPreferences.OnSharedPreferenceChangeListener { _, k ->
            if (k == KEY) trySend(p.getInt(KEY, 0))
        }
        trySend(p.getInt(KEY, 0))          // 최초 1회 즉시 방출
        p.registerOnSharedPreferenceChangeListener(l)
        awaitClose { p.unregisterOnSharedPreferenceChangeListener(l) }
    }
}
