// Stand-in for Firebase Storage: an upload of bytes into the bucket directory, with progress snapshots.
package com.google.firebase.storage

import java.io.File
import java.io.InputStream

class UploadTask internal constructor(
    ref: StorageReference,
    tempDir: File,
    open: () -> InputStream,
) : StorageTask<UploadTask.TaskSnapshot>() {

    class TaskSnapshot internal constructor(
        val storage: StorageReference,
        val bytesTransferred: Long,
        val totalByteCount: Long,
    )

    init {
        start {
            open().use { input ->
                val expected = input.available().toLong()
                val temp = File.createTempFile("upload", null, tempDir)
                val total = temp.outputStream().use { out ->
                    copy(input, out) { done -> progress(TaskSnapshot(ref, done, maxOf(expected, done))) }
                }
                ref.file.replaceWith(temp)
                TaskSnapshot(ref, total, total)
            }
        }
    }
}
