// Stand-in for Firebase Realtime Database: the tree of one database, its writes and the listeners that see them.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

internal class DatabaseRepo {

    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()
    private val main = Handler(Looper.getMainLooper())

    /** One listener on one location; [last] is what it was last told, so it hears only changes. */
    private inner class Registration(val query: Query, val listener: Any) {
        @Volatile var active = true
        var last: DataSnapshot? = null

        fun refresh() {
            val now = query.view(root)
            val before = last
            last = now
            if (before != null && before.data == now.data && before.order == now.order) return
            when (val l = listener) {
                is ValueEventListener -> post { l.onDataChange(now) }
                is ChildEventListener -> childEvents(l, before, now)
            }
        }

        private fun childEvents(l: ChildEventListener, before: DataSnapshot?, now: DataSnapshot) {
            val old = before?.children?.associateBy { it.key!! } ?: emptyMap()
            val fresh = now.children.toList()
            val freshKeys = fresh.map { it.key }.toSet()
            old.values.filter { it.key !in freshKeys }.forEach { gone -> post { l.onChildRemoved(gone) } }
            fresh.forEachIndexed { i, child ->
                val prev = if (i == 0) null else fresh[i - 1].key
                val was = old[child.key]
                when {
                    was == null -> post { l.onChildAdded(child, prev) }
                    was.data != child.data -> post { l.onChildChanged(child, prev) }
                }
            }
        }

        private fun post(event: () -> Unit) {
            main.post { if (active) event() }
        }
    }

    @Synchronized
    fun read(query: Query): DataSnapshot = query.view(root)

    /** Applies every (path, value) pair as one change, then tells each listener whose data changed. */
    @Synchronized
    fun write(changes: List<Pair<List<String>, Any?>>) {
        val now = System.currentTimeMillis()
        val normalized = changes.map { (path, value) -> path to DatabaseTree.normalize(value, now) }
        normalized.forEach { (path, value) -> root = DatabaseTree.put(root, path, value) }
        registrations.forEach { it.refresh() }
    }

    @Synchronized
    fun addListener(query: Query, listener: Any) {
        registrations += Registration(query, listener).also { it.refresh() }
    }

    @Synchronized
    fun removeListener(path: List<String>, listener: Any) {
        registrations.removeAll { r ->
            (r.query.path == path && r.listener === listener).also { if (it) r.active = false }
        }
    }
}
