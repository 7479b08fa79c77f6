/*
 * Writes notification documents under users/{uid}/inbox in Firestore, marks them read and deletes
 * them. add writes one document keyed by the item's id. markAllRead and clear each read the whole
 * collection once, then commit a single batch that touches every document found.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.core.NotificationItem

object FirestoreInbox {
    private fun col(db: FirebaseFirestore, uid: String) =
        db.collection("users").document(uid).collection("inbox")

    fun add(uid: String, item: NotificationItem, db: FirebaseFirestore = FirebaseFirestore.getInstance(), onFailure: ((Exception) -> Unit)? = null) {
        val data = mapOf(
            "id" to item.id,
            "title" to item.title,
            "body" to item.body,
            "ts" to item.ts,            // client timestamp
            "serverTs" to FieldValue.serverTimestamp(), // server timestamp
            "read" to item.read
        )
        // Because the item id is the document key, adding the same id again replaces the earlier
        // document instead of creating a second one.
        col(db, uid).document(item.id.toString())
            .set(data)
            .addOnFailureListener { e -> onFailure?.invoke(e) }
    }

    fun markAllRead(uid: String, db: FirebaseFirestore = FirebaseFirestore.getInstance()) {
        col(db, uid).get().addOnSuccessListener { snap ->
            val batch = db.batch()
            snap.forEach { doc -> batch.update(doc.reference, "read", true) }
            // Only documents returned by the earlier read are in the batch, so documents added
            // after that read stay unchanged.
            batch.commit()
        }
    }

    fun clear(uid: String, db: FirebaseFirestore = FirebaseFirestore.getInstance()) {
        col(db, uid).get().addOnSuccessListener { snap ->
            val batch = db.batch()
            snap.forEach { doc -> batch.delete(doc.reference) }
            batch.commit()
        }
    }
}
