/*
 * Turns a CommentData into a flat field map with non-null values, ready for storage as a Firestore
 * document.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.Timestamp
import java.util.Date

// DTO extension functions
private fun CommentData.toMap(): Map<String, Any> {
    // Null userImage and parentId become empty strings, and createdAt milliseconds become a
    // Firebase Timestamp.
    return mapOf(
        "id" to id,
        "postId" to postId,
        "userId" to userId,
        "userName" to userName,
        "userImage" to (userImage ?: ""),
        "content" to content,
        "likes" to likes,
        "replies" to replies,
        "parentId" to (parentId ?: ""),
        "createdAt" to Timestamp(Date(createdAt)),
        "isEdited" to isEdited
    )
}
