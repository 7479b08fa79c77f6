// Stand-in for Firebase Firestore's Transaction: reads first, then writes that commit together.
package com.google.firebase.firestore

class Transaction internal constructor() {
    internal val writes = ArrayList<Write>()

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }

    fun get(documentRef: DocumentReference): DocumentSnapshot {
        check(writes.isEmpty()) { "Firestore transactions require all reads to be executed before all writes." }
        return documentRef.snapshot()
    }

    fun set(documentRef: DocumentReference, data: Any): Transaction = add(documentRef.setWrite(data, null))

    fun set(documentRef: DocumentReference, data: Any, options: SetOptions): Transaction = add(documentRef.setWrite(data, options))

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): Transaction = add(documentRef.updateWrite(data))

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): Transaction =
        add(documentRef.updateWrite(DocumentReference.pairs(field, value, moreFieldsAndValues)))

    fun delete(documentRef: DocumentReference): Transaction = add(Write.Delete(documentRef.path))

    private fun add(w: Write): Transaction {
        writes.add(w)
        return this
    }
}
