// Stand-in for Firebase Firestore: the database of one FirebaseApp, kept in memory in this process.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseFirestore private constructor() {
    internal val store = FirestoreStore()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, checkPath(collectionPath, odd = true))

    fun batch(): WriteBatch = WriteBatch(this)

    fun runBatch(batchFunction: WriteBatch.Function): Task<Void> =
        batch().also { batchFunction.apply(it) }.commit()

    /** Runs [updateFunction] with the database locked, so its reads and writes are isolated; writes land together at the end. */
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> = try {
        val result = synchronized(store.lock) {
            val tx = Transaction()
            updateFunction.apply(tx).also { store.commit(tx.writes) }
        }
        Tasks.forResult(result)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    internal fun checkPath(path: String, odd: Boolean): String {
        val parts = path.split('/').filter { it.isNotEmpty() }
        require(parts.isNotEmpty() && (parts.size % 2 == 1) == odd) {
            if (odd) "Invalid collection reference. Collection references must have an odd number of segments, but $path has ${parts.size}"
            else "Invalid document reference. Document references must have an even number of segments, but $path has ${parts.size}"
        }
        return parts.joinToString("/")
    }

    internal fun commit(writes: List<Write>): Task<Void> = try {
        store.commit(writes)
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    companion object {
        // by identity: FirebaseApp equals by name, and a new start of the app (a new FirebaseApp) starts over
        private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseFirestore>()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = synchronized(instances) {
            instances.getOrPut(FirebaseApp.getInstance()) { FirebaseFirestore() }
        }
    }
}
