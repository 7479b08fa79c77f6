// Stand-in for Firebase Firestore's WriteBatch: writes gathered and committed together, all or none.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = ArrayList<Write>()
    private var committed = false

    fun interface Function {
        fun apply(batch: WriteBatch)
    }

    fun set(documentRef: DocumentReference, data: Any): WriteBatch = add(documentRef.setWrite(data, null))

    fun set(documentRef: DocumentReference, data: Any, options: SetOptions): WriteBatch = add(documentRef.setWrite(data, options))

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): WriteBatch = add(documentRef.updateWrite(data))

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): WriteBatch =
        add(documentRef.updateWrite(DocumentReference.pairs(field, value, moreFieldsAndValues)))

    fun delete(documentRef: DocumentReference): WriteBatch = add(Write.Delete(documentRef.path))

    fun commit(): Task<Void> {
        check(!committed) { "A write batch can no longer be used after commit() has been called." }
        committed = true
        return firestore.commit(writes)
    }

    private fun add(w: Write): WriteBatch {
        check(!committed) { "A write batch can no longer be used after commit() has been called." }
        writes.add(w)
        return this
    }
}
