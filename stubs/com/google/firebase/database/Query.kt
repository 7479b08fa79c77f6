// Stand-in for Firebase Realtime Database: a location read whole or through orderByChild/startAt/limitToLast.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

open class Query internal constructor(
    internal val repo: DatabaseRepo,
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val start: Double? = null,
    private val limitLast: Int? = null,
) {
    fun orderByChild(path: String): Query = Query(repo, this.path, path, start, limitLast)

    fun startAt(value: Double): Query = Query(repo, path, orderBy, value, limitLast)

    fun limitToLast(limit: Int): Query = Query(repo, path, orderBy, start, limit)

    fun get(): Task<DataSnapshot> = TaskCompletionSource<DataSnapshot>().apply { setResult(repo.read(this@Query)) }.task

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        repo.addListener(this, listener)
        return listener
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        repo.addListener(this, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = repo.removeListener(path, listener)

    fun removeEventListener(listener: ChildEventListener) = repo.removeListener(path, listener)

    /** This query's result in the tree [root]. */
    internal fun view(root: Any?): DataSnapshot {
        val key = path.lastOrNull()
        val data = DatabaseTree.at(root, path)
        if (orderBy == null && start == null && limitLast == null) return DataSnapshot(key, data)
        val map = data as? Map<*, *> ?: return DataSnapshot(key, null, emptyList())
        val sortBy = { k: String -> orderBy?.let { DatabaseTree.at(map[k], DatabaseTree.segments(it)) } }
        val byValueThenKey = Comparator<String> { a, b ->
            DatabaseTree.compareValues(sortBy(a), sortBy(b)).takeIf { it != 0 } ?: DatabaseTree.KEY_ORDER.compare(a, b)
        }
        var keys = map.keys.map { it as String }.sortedWith(byValueThenKey)
        start?.let { s -> keys = keys.filter { DatabaseTree.compareValues(sortBy(it), s) >= 0 } }
        limitLast?.let { n -> keys = keys.takeLast(n) }
        val picked = keys.associateWith { map[it]!! }
        return DataSnapshot(key, picked.ifEmpty { null }, keys)
    }
}
