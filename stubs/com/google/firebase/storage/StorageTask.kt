// Stand-in for Firebase Storage: a transfer run on a background thread, a Task with progress listeners (called on the main thread).
package com.google.firebase.storage

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

fun interface OnProgressListener<T> {
    fun onProgress(snapshot: T)
}

abstract class StorageTask<S> internal constructor() : Task<S>() {

    private val source = TaskCompletionSource<S>()
    private val task = source.task
    private val progressListeners = CopyOnWriteArrayList<OnProgressListener<in S>>()

    fun addOnProgressListener(listener: OnProgressListener<in S>): StorageTask<S> {
        progressListeners += listener
        return this
    }

    internal fun progress(snapshot: S) {
        progressListeners.forEach { l -> StorageIo.main.post { l.onProgress(snapshot) } }
    }

    internal fun start(work: () -> S) {
        StorageIo.executor.execute {
            try {
                source.setResult(work())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }

    /** Copies [input] to [output] in chunks, reporting the running count to [onChunk]. */
    internal fun copy(input: InputStream, output: OutputStream, onChunk: (Long) -> Unit): Long {
        val buffer = ByteArray(256 * 1024)
        var done = 0L
        while (true) {
            val n = input.read(buffer)
            if (n < 0) return done
            output.write(buffer, 0, n)
            done += n
            onChunk(done)
        }
    }

    override fun isComplete(): Boolean = task.isComplete
    override fun isSuccessful(): Boolean = task.isSuccessful
    override fun isCanceled(): Boolean = task.isCanceled
    override fun getResult(): S = task.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): S = task.getResult(exceptionType)
    override fun getException(): Exception? = task.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in S>): Task<S> = apply { task.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in S>): Task<S> =
        apply { task.addOnSuccessListener(activity, listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in S>): Task<S> =
        apply { task.addOnSuccessListener(executor, listener) }

    override fun addOnFailureListener(listener: OnFailureListener): Task<S> = apply { task.addOnFailureListener(listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<S> =
        apply { task.addOnFailureListener(activity, listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<S> =
        apply { task.addOnFailureListener(executor, listener) }

    override fun addOnCompleteListener(listener: OnCompleteListener<S>): Task<S> = apply { task.addOnCompleteListener(listener) }
    override fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<S>): Task<S> =
        apply { task.addOnCompleteListener(activity, listener) }
    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<S>): Task<S> =
        apply { task.addOnCompleteListener(executor, listener) }
}

/** The one background thread all storage work runs on, in the order it was asked for. */
internal object StorageIo {
    val main = Handler(Looper.getMainLooper())
    val executor: Executor = Executors.newSingleThreadExecutor { r -> Thread(r, "storage-io").apply { isDaemon = true } }

    fun <T> run(work: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        executor.execute {
            try {
                source.setResult(work())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    fun runVoid(work: () -> Unit): Task<Void> {
        val source = TaskCompletionSource<Void>()
        executor.execute {
            try {
                work()
                source.setResult(null)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}

/** Writes into a temporary file first, so a failed transfer leaves no half object behind. */
internal fun File.replaceWith(temp: File) {
    parentFile?.mkdirs()
    if (!temp.renameTo(this)) {
        temp.copyTo(this, overwrite = true)
        temp.delete()
    }
}
