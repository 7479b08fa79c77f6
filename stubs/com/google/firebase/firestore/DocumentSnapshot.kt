// Stand-in for Firebase Firestore's DocumentSnapshot: one document's data as read, with typed getters and object mapping.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    internal val stored: Map<String, Any?>?,
) {
    val id: String get() = reference.id

    fun exists(): Boolean = stored != null

    /** A fresh copy of the fields, or null when the document does not exist. Values may be null. */
    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>?
        get() = stored?.let { FirestoreValues.copy(it) as Map<String, Any> }

    fun get(field: String): Any? = stored?.let { FirestoreValues.copy(FirestoreValues.lookup(it, field).second) }

    fun getString(field: String): String? = typed(field)
    fun getBoolean(field: String): Boolean? = typed(field)
    fun getTimestamp(field: String): Timestamp? = typed(field)
    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()
    fun getDouble(field: String): Double? = typed<Number>(field)?.toDouble()

    fun <T> toObject(valueType: Class<T>): T? = stored?.let { Mapper.fromMap(it, valueType) }

    private inline fun <reified T> typed(field: String): T? {
        val v = get(field) ?: return null
        return v as? T ?: throw RuntimeException("Field '$field' is not a ${T::class.java.name}")
    }
}

/** A document that a query returned; it always exists. */
class QueryDocumentSnapshot internal constructor(reference: DocumentReference, stored: Map<String, Any?>) :
    DocumentSnapshot(reference, stored) {
    @Suppress("UNCHECKED_CAST")
    override val data: Map<String, Any>
        get() = FirestoreValues.copy(stored) as Map<String, Any>
}
