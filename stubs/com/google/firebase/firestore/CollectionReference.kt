// Stand-in for Firebase Firestore's CollectionReference: a collection's documents, also queried as a whole.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class CollectionReference internal constructor(firestore: FirebaseFirestore, private val path: String) : Query(firestore, path) {
    fun document(): DocumentReference = document(autoId())

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, firestore.checkPath("$path/$documentPath", odd = false))

    /** Stores [data] under a new generated id; the task gives its reference. */
    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        val write = ref.setWrite(data, null)
        return try {
            firestore.store.commit(listOf(write))
            Tasks.forResult(ref)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    private companion object {
        const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        fun autoId() = String(CharArray(20) { CHARS[random.nextInt(CHARS.length)] })
    }
}
