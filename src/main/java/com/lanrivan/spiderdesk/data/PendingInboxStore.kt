/*
 * Keeps a newest-first queue of notification items as a JSON array string in private shared
 * preferences, and later replays them to FirestoreInbox for one user. enqueue rereads the whole
 * stored array and writes back a copy with the new item in front. drainToServer reads the same
 * key, passes each entry to FirestoreInbox.add, then stores an empty array.
 */
package com.lanrivan.spiderdesk.data

import android.content.Context
import com.lanrivan.spiderdesk.core.NotificationItem
import org.json.JSONArray
import org.json.JSONObject

object PendingInboxStore {
    private const val PREF = "pending_inbox"
    private const val KEY = "items"

    fun enqueue(ctx: Context, item: NotificationItem) {
        val sp = ctx.getSharedPreferences(PREF, 0)
        val arr = JSONArray(sp.getString(KEY, "[]") ?: "[]")
        val obj = JSONObject()
            .put("id", item.id)
            .put("title", item.title)
            .put("body", item.body)
            .put("ts", item.ts)
            .put("read", item.read)
        // prepend (newest first)
        val newArr = JSONArray().put(obj)
        // Copying the older entries after the new object keeps index 0 as the most recent enqueue.
        for (i in 0 until arr.length()) newArr.put(arr.get(i))
        sp.edit().putString(KEY, newArr.toString()).apply()
    }

    fun drainToServer(ctx: Context, uid: String) {
        val sp = ctx.getSharedPreferences(PREF, 0)
        val raw = sp.getString(KEY, "[]") ?: "[]"
        val arr = JSONArray(raw)
        if (arr.length() == 0) return
        for (i in 0 until arr.length()) {
            // Missing fields fall back to defaults: id becomes the current time in milliseconds,
            // ts becomes 0, and read becomes false.
            val o = arr.getJSONObject(i)
            FirestoreInbox.add(
                uid,
                NotificationItem(
                    id = o.optString("id", System.currentTimeMillis().toString()),
                    title = o.optString("title"),
                    body  = o.optString("body"),
                    ts = o.optLong("ts"),
                    read = o.optBoolean("read", false)
                )
            )
        }
        sp.edit().putString(KEY, "[]").apply()
    }
}
