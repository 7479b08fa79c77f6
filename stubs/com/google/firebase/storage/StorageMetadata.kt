// Stand-in for Firebase Storage: an object's size and creation time, and the builder callers pass to putStream.
package com.google.firebase.storage

class StorageMetadata internal constructor(
    val sizeBytes: Long,
    val creationTimeMillis: Long,
    internal val contentType: String? = null,
    internal val customMetadata: Map<String, String?> = emptyMap(),
) {
    class Builder {
        private var contentType: String? = null
        private val custom = LinkedHashMap<String, String?>()

        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun setCustomMetadata(key: String, value: String?): Builder = apply { custom[key] = value }

        fun build(): StorageMetadata = StorageMetadata(0L, 0L, contentType, custom.toMap())
    }
}
