// Stand-in for Firebase Realtime Database: a location in one database's tree, and the writes to it.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class DatabaseReference internal constructor(repo: DatabaseRepo, path: List<String>) : Query(repo, path) {

    fun child(pathString: String): DatabaseReference = DatabaseReference(repo, path + DatabaseTree.segments(pathString))

    /** A child under a new key that sorts after every key pushed before it. */
    fun push(): DatabaseReference = child(PushKeys.next())

    fun setValue(value: Any?): Task<Void> = done { repo.write(listOf(path to value)) }

    /** Keys may be paths below this location; a null value removes that child. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> =
        done { repo.write(update.map { (k, v) -> path + DatabaseTree.segments(k) to v }) }

    fun removeValue(): Task<Void> = done { repo.write(listOf(path to null)) }

    fun onDisconnect(): OnDisconnect = OnDisconnect()

    private fun done(write: () -> Unit): Task<Void> {
        write()
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }
}

/** Push keys: 8 characters of the time in ms, then 12 of a counter, in an alphabet whose ASCII order is its value order. */
internal object PushKeys {
    private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private var counter = 0L

    @Synchronized
    fun next(): String = encode(System.currentTimeMillis(), 8) + encode(counter++, 12)

    private fun encode(value: Long, width: Int): String {
        val out = CharArray(width)
        var v = value
        for (i in width - 1 downTo 0) {
            out[i] = CHARS[(v % 64).toInt()]
            v /= 64
        }
        return String(out)
    }
}
