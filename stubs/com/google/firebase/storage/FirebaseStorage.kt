// Stand-in for Firebase Storage: each bucket is a directory under the app's files dir (the default one is firebase-storage/).
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseStorage private constructor(
    private val bucket: String,
    internal val root: File,
    internal val context: Context,
) {
    val reference: StorageReference
        get() = StorageReference(this, emptyList())

    /** Takes a download URL this class handed out (file://) or a gs://bucket/path of this bucket. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val uri = Uri.parse(fullUrl)
        val path = when (uri.scheme) {
            "file" -> File(uri.path ?: "").canonicalPath.let { p ->
                val base = root.canonicalPath + File.separator
                if (p.startsWith(base)) p.removePrefix(base) else null
            }
            "gs" -> if (uri.authority == bucket) uri.path else null
            else -> null
        } ?: throw IllegalArgumentException("Not an object of bucket $bucket: $fullUrl")
        return reference.child(path)
    }

    companion object {
        private val instances = HashMap<String, FirebaseStorage>()

        @JvmStatic
        fun getInstance(): FirebaseStorage =
            getInstance("gs://" + FirebaseApp.getInstance().options.storageBucket)

        @JvmStatic
        fun getInstance(url: String): FirebaseStorage {
            val bucket = Uri.parse(url).authority ?: throw IllegalArgumentException("Not a gs:// bucket URL: $url")
            return synchronized(instances) {
                instances.getOrPut(bucket) {
                    val app = FirebaseApp.getInstance()
                    val context = app.applicationContext
                    val dir = if (bucket == app.options.storageBucket) "firebase-storage" else "firebase-storage-$bucket"
                    FirebaseStorage(bucket, File(context.filesDir, dir), context)
                }
            }
        }
    }
}
