// Stand-in for Firebase Firestore's DocumentReference: reads, writes and listens to one document.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, internal val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, firestore.checkPath("$path/$collectionPath", odd = true))

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun set(data: Any): Task<Void> = firestore.commit(listOf(setWrite(data, null)))

    fun set(data: Any, options: SetOptions): Task<Void> = firestore.commit(listOf(setWrite(data, options)))

    fun update(data: Map<String, Any?>): Task<Void> = firestore.commit(listOf(updateWrite(data)))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        firestore.commit(listOf(updateWrite(pairs(field, value, moreFieldsAndValues))))

    fun delete(): Task<Void> = firestore.commit(listOf(Write.Delete(path)))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.store.listen({ snapshot().let { it to (it.exists() to it.stored) } }) { listener.onEvent(it as DocumentSnapshot, null) }

    internal fun snapshot() = DocumentSnapshot(this, firestore.store.read(path))

    @Suppress("UNCHECKED_CAST")
    internal fun setWrite(data: Any, options: SetOptions?): Write {
        val encoded = FirestoreValues.encode(data) as? Map<String, Any?>
            ?: throw IllegalArgumentException("Invalid data. Data must be a Map or a custom object, got ${data.javaClass.name}")
        val merge = options?.merge == true
        require(merge || !containsDelete(encoded)) { "FieldValue.delete() can only be used with update() and set() with SetOptions.merge()" }
        return Write.Set(path, encoded, merge)
    }

    internal fun updateWrite(data: Map<String, Any?>): Write =
        Write.Update(path, data.map { (k, v) -> k to FirestoreValues.encode(v) })

    private fun containsDelete(m: Map<*, *>): Boolean =
        m.values.any { it == FieldValue.delete() || (it is Map<*, *> && containsDelete(it)) }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path && other.firestore === firestore
    override fun hashCode() = path.hashCode()

    internal companion object {
        fun pairs(field: String, value: Any?, more: Array<out Any?>): Map<String, Any?> {
            require(more.size % 2 == 0) { "Invalid arguments: the fields and values must come in pairs" }
            val m = LinkedHashMap<String, Any?>()
            m[field] = value
            for (i in more.indices step 2) m[more[i] as String] = more[i + 1]
            return m
        }
    }
}
