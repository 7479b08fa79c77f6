/*
 * Holds the in-app notification list and its unread count as StateFlows, persisted as a JSON array
 * in SharedPreferences. load must run first to fill the flows from storage and migrate the legacy
 * store. Every mutator then re-sorts newest-first by ts, recomputes unread, writes the whole list
 * back and syncs BadgeStore with the count.
 */
package com.lanrivan.spiderdesk.core

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

object InAppInbox {
    private const val PREF = "inbox_prefs"
    private const val KEY  = "items"

    // Legacy store
    private const val OLD_PREF = "notif_store"
    private const val OLD_KEY  = "items"

    /**
     * After load and every mutator the list is sorted by ts descending, so index 0 is the newest
     * item.
     */
    private val _items = MutableStateFlow<List<NotificationItem>>(emptyList())
    val items: StateFlow<List<NotificationItem>> = _items.asStateFlow()

    // Hot StateFlow for unread
    private val _unread = MutableStateFlow(0)
    val unread: StateFlow<Int> = _unread.asStateFlow()

    fun load(ctx: Context) {
        val sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // A missing key yields "[]", which parses to an empty list; JSONArray throws on text that
        // is not an array.
        val raw = sp.getString(KEY, "[]") ?: "[]"
        var list = fromJson(raw)

        // Migrate from old store if it still holds items; they replace the new store's contents
        val oldSp = ctx.getSharedPreferences(OLD_PREF, Context.MODE_PRIVATE)
        val oldRaw = oldSp.getString(OLD_KEY, "[]") ?: "[]"
        val oldList = fromJson(oldRaw)
        if (oldList.isNotEmpty()) {
            list = oldList
            // The migrated list is saved to the new store before the old key is emptied, so the
            // items are not lost between the two writes.
            save(ctx, list)
            oldSp.edit().putString(OLD_KEY, "[]").apply()
        }

        val sorted = list.sortedByDescending { it.ts }
        _items.value = sorted
        _unread.value = sorted.count { !it.read }
        BadgeStore.set(ctx, _unread.value)
    }

    fun add(ctx: Context, item: NotificationItem, maxKeep: Int = 50) {
        val list = _items.value.toMutableList()
        // Trimming runs before sorting and drops the last existing item, the oldest. With 50 items
        // and maxKeep 50, adding one whose ts is older than all still drops the previous oldest,
        // and the new item then sorts to the end.
        list.add(0, item)
        while (list.size > maxKeep) list.removeAt(list.lastIndex)
        val sorted = list.sortedByDescending { it.ts }
        _items.value = sorted
        _unread.value = sorted.count { !it.read }
        save(ctx, sorted)
        BadgeStore.set(ctx, _unread.value)
    }

    fun replaceAll(ctx: Context, newItems: List<NotificationItem>) {
        val sorted = newItems.sortedByDescending { it.ts }
        _items.value = sorted
        _unread.value = sorted.count { !it.read }
        save(ctx, sorted)
        BadgeStore.set(ctx, _unread.value)
    }

    fun markRead(ctx: Context, id: String) {
        // Every item with a matching id is marked; an unknown id leaves the list unchanged, yet it
        // is still saved and the badge reset to the same count.
        val list = _items.value.map { if (it.id == id) it.copy(read = true) else it }
        _items.value = list.sortedByDescending { it.ts }
        // Counting the unsorted list gives the same number, since sorting does not change which
        // items are unread.
        _unread.value = list.count { !it.read }
        save(ctx, _items.value)
        BadgeStore.set(ctx, _unread.value)
    }

    fun markAllRead(ctx: Context) {
        val list = _items.value.map { it.copy(read = true) }
        _items.value = list.sortedByDescending { it.ts }
        // Every item is now read, so the count is set to zero without recounting and the badge is
        // reset rather than set.
        _unread.value = 0
        save(ctx, _items.value)
        BadgeStore.reset(ctx)
    }

    fun clear(ctx: Context) {
        _items.value = emptyList()
        _unread.value = 0
        save(ctx, _items.value)
        BadgeStore.reset(ctx)
    }

    private fun save(ctx: Context, list: List<NotificationItem>) {
        val arr = JSONArray()
        list.forEach { n ->
            val o = JSONObject()
            o.put("id", n.id)
            o.put("title", n.title)
            o.put("body", n.body)
            o.put("ts", n.ts)
            o.put("read", n.read)
            o.put("type", n.type)
            o.put("icon", n.icon)
            o.put("hasAction", n.hasAction)
            o.put("actionType", n.actionType)
            o.put("relatedId", n.relatedId)
            o.put("source", n.source)
            o.put("firestoreId", n.firestoreId)
            arr.put(o)
        }
        // apply writes asynchronously; the flows already hold the new list, so collectors see it
        // before the write finishes.
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, arr.toString()).apply()
    }

    /**
     * Each array element must be an object, since getJSONObject throws otherwise.
     */
    private fun fromJson(json: String): List<NotificationItem> {
        val arr = JSONArray(json)
        val out = mutableListOf<NotificationItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out.add(
                NotificationItem(
                    id = o.optString("id", System.currentTimeMillis().toString()),
                    title = o.optString("title"),
                    body  = o.optString("body"),
                    ts    = o.optLong("ts", System.currentTimeMillis()),
                    read  = o.optBoolean("read", false),
                    type  = o.optString("type", "info"),
                    icon  = o.optString("icon", ""),
                    hasAction = o.optBoolean("hasAction", false),
                    actionType = o.optString("actionType", ""),
                    relatedId = o.optString("relatedId", ""),
                    source = o.optString("source", "spiderdesk"),
                    firestoreId = o.optString("firestoreId", "")
                )
            )
        }
        return out
    }
}
