// Stand-in for Firebase Storage: a copy of a stored object into a local file, with progress snapshots.
package com.google.firebase.storage

import java.io.File

class FileDownloadTask internal constructor(
    ref: StorageReference,
    destination: File,
) : StorageTask<FileDownloadTask.TaskSnapshot>() {

    class TaskSnapshot internal constructor(
        val bytesTransferred: Long,
        val totalByteCount: Long,
    )

    init {
        start {
            val source = ref.stored()
            val total = source.length()
            val dir = destination.absoluteFile.parentFile!!.apply { mkdirs() }
            val temp = File.createTempFile("download", null, dir)
            source.inputStream().use { input ->
                temp.outputStream().use { out -> copy(input, out) { done -> progress(TaskSnapshot(done, total)) } }
            }
            destination.replaceWith(temp)
            TaskSnapshot(total, total)
        }
    }
}
