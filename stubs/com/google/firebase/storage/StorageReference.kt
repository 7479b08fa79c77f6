// Stand-in for Firebase Storage: one object path; its bytes are the file <bucket dir>/<path>.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class StorageReference internal constructor(
    private val owner: FirebaseStorage,
    private val segments: List<String>,
) {
    val name: String
        get() = segments.lastOrNull() ?: ""

    val path: String
        get() = "/" + segments.joinToString("/")

    /** The file:// URL of the stored bytes, which java.net.URL and image loaders can open. */
    val downloadUrl: Task<Uri>
        get() = StorageIo.run { Uri.fromFile(stored()) }

    val metadata: Task<StorageMetadata>
        get() = StorageIo.run { stored().let { StorageMetadata(it.length(), it.lastModified()) } }

    internal val file: File
        get() = File(owner.root, segments.joinToString(File.separator))

    fun child(pathString: String): StorageReference =
        StorageReference(owner, segments + pathString.split('/').filter { it.isNotEmpty() })

    fun putFile(uri: Uri): UploadTask =
        UploadTask(this, owner.context.cacheDir) {
            owner.context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        }

    fun putStream(stream: InputStream, metadata: StorageMetadata): UploadTask =
        UploadTask(this, owner.context.cacheDir) { stream }

    fun getFile(destinationFile: File): FileDownloadTask = FileDownloadTask(this, destinationFile)

    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> = StorageIo.run {
        val f = stored()
        if (f.length() > maxDownloadSizeBytes) throw IOException("Object $path is larger than $maxDownloadSizeBytes bytes")
        f.readBytes()
    }

    /** Removes the object, and the folders above it that it leaves empty. */
    fun delete(): Task<Void> = StorageIo.runVoid {
        val f = stored()
        if (!f.delete()) throw IOException("Could not delete $path")
        var dir = f.parentFile
        while (dir != null && dir != owner.root && dir.list()?.isEmpty() == true) {
            dir.delete()
            dir = dir.parentFile
        }
    }

    /** Objects directly under this path, and the folders (prefixes) that hold more. */
    fun listAll(): Task<ListResult> = StorageIo.run {
        val entries = file.listFiles()?.sortedBy { it.name } ?: emptyList()
        ListResult(
            items = entries.filter { it.isFile }.map { child(it.name) },
            prefixes = entries.filter { it.isDirectory }.map { child(it.name) },
        )
    }

    internal fun stored(): File =
        file.takeIf { it.isFile } ?: throw FileNotFoundException("Object does not exist at location $path")
}
