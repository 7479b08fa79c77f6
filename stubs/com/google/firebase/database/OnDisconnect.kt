// Stand-in for Firebase Realtime Database: writes to run when this client disconnects.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The tree lives in this process, and the only client that can disconnect from it is this process
 * itself, which takes the tree with it. So the queued writes can never be seen: the value is only
 * checked, as a real write's would be.
 */
class OnDisconnect internal constructor() {

    fun setValue(value: Any?): Task<Void> {
        DatabaseTree.normalize(value, System.currentTimeMillis())
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }

    fun removeValue(): Task<Void> = TaskCompletionSource<Void>().apply { setResult(null) }.task
}
