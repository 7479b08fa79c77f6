// Stand-in for Firebase Firestore: the in-memory document tree, atomic commits and snapshot listeners.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.Timestamp

/** One write of a commit: a set (replacing or merging), an update of field paths, or a delete. */
internal sealed class Write(val path: String) {
    class Set(path: String, val data: Map<String, Any?>, val merge: Boolean) : Write(path)
    class Update(path: String, val fields: List<Pair<String, Any?>>) : Write(path)
    class Delete(path: String) : Write(path)
}

internal class FirestoreStore {
    val lock = Any()

    /** collection path -> document id -> stored data */
    private val collections = HashMap<String, java.util.TreeMap<String, Map<String, Any?>>>()
    private val listeners = ArrayList<Registration>()
    private val main = Handler(Looper.getMainLooper())

    fun read(path: String): Map<String, Any?>? = synchronized(lock) {
        collections[path.substringBeforeLast('/')]?.get(path.substringAfterLast('/'))
    }

    fun list(collectionPath: String): List<Pair<String, Map<String, Any?>>> = synchronized(lock) {
        collections[collectionPath]?.map { it.key to it.value } ?: emptyList()
    }

    /** Applies all writes or none; an update of a missing document fails the whole commit. */
    @Suppress("UNCHECKED_CAST")
    fun commit(writes: List<Write>) {
        if (writes.isEmpty()) return
        synchronized(lock) {
            val now = Timestamp.now()
            val staged = LinkedHashMap<String, Map<String, Any?>?>()
            for (w in writes) {
                val old = if (staged.containsKey(w.path)) staged[w.path] else read(w.path)
                staged[w.path] = when (w) {
                    is Write.Delete -> null
                    is Write.Set -> LinkedHashMap<String, Any?>().also { doc ->
                        if (w.merge && old != null) doc.putAll(old)
                        apply(doc, w.data, old, w.merge, now)
                    }
                    is Write.Update -> {
                        old ?: throw FirebaseFirestoreException("No document to update: ${w.path}", FirebaseFirestoreException.Code.NOT_FOUND)
                        LinkedHashMap(old).also { doc ->
                            for ((fieldPath, value) in w.fields) {
                                val parts = fieldPath.split('.')
                                var target: MutableMap<String, Any?> = doc
                                var base: Map<*, *>? = old
                                for (p in parts.dropLast(1)) {
                                    val sub = LinkedHashMap((target[p] as? Map<String, Any?>) ?: emptyMap())
                                    target[p] = sub
                                    target = sub
                                    base = base?.get(p) as? Map<*, *>
                                }
                                apply(target, mapOf(parts.last() to value), base, false, now)
                            }
                        }
                    }
                }
            }
            for ((path, doc) in staged) {
                val col = path.substringBeforeLast('/')
                val id = path.substringAfterLast('/')
                if (doc == null) collections[col]?.remove(id)
                else collections.getOrPut(col) { java.util.TreeMap() }[id] = doc
            }
            listeners.toList().forEach { it.refresh() }
        }
    }

    /** Writes [src] into [target], resolving sentinels against [old]; nested maps merge when [merge] is set. */
    @Suppress("UNCHECKED_CAST")
    private fun apply(target: MutableMap<String, Any?>, src: Map<String, Any?>, old: Map<*, *>?, merge: Boolean, now: Timestamp) {
        for ((k, v) in src) {
            when (v) {
                FieldValue.Delete -> target.remove(k)
                FieldValue.ServerTimestamp -> target[k] = now
                is FieldValue.Increment -> {
                    val base = old?.get(k)
                    val op = v.operand
                    target[k] = when {
                        base is Long && op is Long -> base + op
                        base is Number -> base.toDouble() + op.toDouble()
                        else -> op
                    }
                }
                is Map<*, *> -> {
                    val sub = LinkedHashMap<String, Any?>()
                    if (merge) (target[k] as? Map<String, Any?>)?.let { sub.putAll(it) }
                    apply(sub, v as Map<String, Any?>, old?.get(k) as? Map<*, *>, merge, now)
                    target[k] = sub
                }
                else -> target[k] = v
            }
        }
    }

    /** A snapshot listener: [compute] builds the current snapshot and its comparable content. */
    inner class Registration(
        private val compute: () -> Pair<Any, Any?>,
        private val deliver: (Any) -> Unit,
    ) : ListenerRegistration {
        @Volatile private var removed = false
        private var last: Any? = Unset

        fun refresh() {
            val (snapshot, content) = compute()
            if (content == last) return
            last = content
            main.post { if (!removed) deliver(snapshot) }
        }

        override fun remove() {
            removed = true
            synchronized(lock) { listeners.remove(this) }
        }
    }

    private object Unset

    fun listen(compute: () -> Pair<Any, Any?>, deliver: (Any) -> Unit): ListenerRegistration = synchronized(lock) {
        Registration(compute, deliver).also {
            listeners.add(it)
            it.refresh()
        }
    }
}
