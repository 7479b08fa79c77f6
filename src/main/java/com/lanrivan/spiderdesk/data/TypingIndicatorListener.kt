/*
 * Turns a typing snapshot, keyed by user ID with millisecond values, into a user-to-Timestamp map
 * and passes the complete map to the callback on every change.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class TypingIndicatorListener(
    private val onTypingUpdate: (Map<String, Timestamp?>) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val typingUsers = mutableMapOf<String, Timestamp?>()
        snapshot.children.forEach { userSnapshot ->
            val userId = userSnapshot.key ?: return@forEach
            val timestamp = userSnapshot.getValue(Long::class.java)
            // A null value keeps the user with a null timestamp. 1500 ms becomes 1 s and 500000000
            // ns.
            typingUsers[userId] = timestamp?.let { millis -> 
                Timestamp(millis / 1000, ((millis % 1000) * 1000000).toInt())
            }
        }
        onTypingUpdate(typingUsers)
    }
    /**
     * The callback is not called on cancellation.
     */
    override fun onCancelled(error: DatabaseError) { 
        Log.e("ChatRepository", "Typing indicator cancelled", error.toException()) 
    }
}
