// Stand-in for Firebase Firestore's QuerySnapshot: the documents a query returned, in query order.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(private val docs: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val documents: List<DocumentSnapshot> get() = docs

    val isEmpty: Boolean get() = docs.isEmpty()

    fun size(): Int = docs.size

    override fun iterator(): Iterator<QueryDocumentSnapshot> = docs.iterator()
}
