/*
 * Publishes the signed-in user's presence and typing status to Firebase Realtime Database and
 * exposes everyone's presence as a StateFlow. startMonitoring writes true under presence/uid,
 * registers an onDisconnect write of the server time, and mirrors the whole presence node into
 * onlineUsers. In that map, 1L means online and any other Long is a last-seen time. setTyping
 * writes a timestamp under typing/chatId/uid, and listenTypingStatus reports other users whose
 * timestamp is under five seconds old. As a singleton, its references and listeners are shared
 * state that stopMonitoring detaches.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class OnlineStatusManager @Inject constructor(
    private val auth: FirebaseAuth,
    private val database: FirebaseDatabase
) {

    /**
     * Set by startMonitoring and cleared by stopMonitoring, which first writes the last-seen time
     * through it.
     */
    private var presenceRef: DatabaseReference? = null
    private var typingRef: DatabaseReference? = null
    /**
     * setTyping rebuilds typingRef whenever this differs from the requested chat.
     */
    private var typingChatId: String? = null
    private var presenceListener: ValueEventListener? = null
    /**
     * Keyed by chat id so listenTypingStatus can replace one listener and stopMonitoring can
     * detach them all.
     */
    private val typingListeners = mutableMapOf<String, ValueEventListener>()

    /**
     * Maps user id to 1L when online, or to the Long last-seen time.
     */
    private val _onlineUsers = MutableStateFlow<Map<String, Long>>(emptyMap())
    val onlineUsers: StateFlow<Map<String, Long>> = _onlineUsers.asStateFlow()

    private val _typingUsers = MutableStateFlow<Map<String, Set<String>>>(emptyMap())
    val typingUsers: StateFlow<Map<String, Set<String>>> = _typingUsers.asStateFlow()

    /**
     * Start monitoring online status
     */
    fun startMonitoring() {
        val user = auth.currentUser ?: return
        val uid = user.uid ?: return

        presenceRef = database
            .getReference("presence")
            .child(uid)

        // Registered before writing true, so the server records the disconnect time as last-seen
        // if the connection drops without stopMonitoring.
        presenceRef?.onDisconnect()?.setValue(ServerValue.TIMESTAMP)

        presenceRef?.setValue(true)

        // Detaches the listener from an earlier call so repeated starts do not stack listeners.
        presenceListener?.let { database.getReference("presence").removeEventListener(it) }
        presenceListener = database.getReference("presence")
            .addValueEventListener(object : ValueEventListener {

                override fun onDataChange(snapshot: DataSnapshot) {

                    val online = mutableMapOf<String, Long>()

                    snapshot.children.forEach { child ->

                        val userId = child.key ?: return@forEach

                        // True is stored as the 1L marker so the map holds only
                        // Longs. A Long is kept as sent, and any other value type is skipped.
                        when (val value = child.value) {

                            true ->
                                online[userId] = 1L

                            is Long ->
                                online[userId] = value
                        }
                    }

                    // The whole map is replaced, so users removed from the node drop out.
                    _onlineUsers.value = online
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.e(
                        "OnlineStatusManager",
                        "Failed to listen presence",
                        error.toException()
                    )
                }
            })
    }

    /**
     * Stop monitoring online status
     */
    fun stopMonitoring() {
        val user = auth.currentUser ?: return
        user.uid ?: return

        // Writing the server time turns this user's entry from online into last-seen for other
        // clients.
        presenceRef?.setValue(ServerValue.TIMESTAMP)
        presenceListener?.let { database.getReference("presence").removeEventListener(it) }
        presenceListener = null
        presenceRef = null
        // With typingRef null, the next setTyping call rebuilds the reference and its onDisconnect
        // removal.
        typingRef = null
        typingListeners.forEach { (chatId, listener) -> database.getReference("typing").child(chatId).removeEventListener(listener) }
        typingListeners.clear()
    }

    /**
     * Set typing status in chat
     */
    fun setTyping(chatId: String, isTyping: Boolean) {

        val user = auth.currentUser ?: return
        val uid = user.uid ?: return

        // A reference is reused only for the same chat; switching chats builds a new one.
        if (typingRef == null || typingChatId != chatId) {

            typingChatId = chatId
            typingRef = database.getReference("typing")
                .child(chatId)
                .child(uid)

            typingRef?.onDisconnect()?.removeValue()
        }

        if (isTyping) {
            // The server time lets listeners judge freshness against their five-second window.
            typingRef?.setValue(ServerValue.TIMESTAMP)
        } else {
            typingRef?.removeValue()
        }
    }

    /**
     * Listen typing status in chat. A later call for the same chat replaces the earlier listener,
     * and stopMonitoring removes them all.
     */
    fun listenTypingStatus(
        chatId: String,
        onTypingChanged: (Set<String>) -> Unit
    ) {

        val user = auth.currentUser ?: return
        val uid = user.uid ?: return

        typingListeners.remove(chatId)?.let { database.getReference("typing").child(chatId).removeEventListener(it) }
        typingListeners[chatId] = database.getReference("typing")
            .child(chatId)
            .addValueEventListener(object : ValueEventListener {

                override fun onDataChange(snapshot: DataSnapshot) {

                    val typingUsers = mutableSetOf<String>()

                    // This is the device clock, compared with server-written timestamps below.
                    val now = System.currentTimeMillis()

                    snapshot.children.forEach { child ->

                        val userId = child.key ?: return@forEach

                        // Entries whose value is not a Long are skipped.
                        val timestamp = child.value as? Long ?: return@forEach

                        // Excludes the current user. For example, a timestamp of 10000 read at
                        // 13000 gives 3000, under 5000, so it counts; read at 16000 it is dropped.
                        // The check runs only when the node changes.
                        if (
                            userId != uid &&
                            now - timestamp < 5000
                        ) {
                            typingUsers.add(userId)
                        }
                    }

                    onTypingChanged(typingUsers)
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.e(
                        "OnlineStatusManager",
                        "Failed to listen typing",
                        error.toException()
                    )
                }
            })
    }

    /**
     * Check if user is online
     */
    fun isUserOnline(userId: String): Boolean {

        // Unknown users count as offline.
        val status = _onlineUsers.value[userId] ?: return false

        // Any other stored value is the time the user went offline.
        return status == 1L
    }

    /**
     * Get last seen timestamp
     */
    fun getLastSeen(userId: String): Long? {

        val status = _onlineUsers.value[userId]

        // Returns null both for online users and for unknown ones.
        return if (status == 1L) null else status
    }
}
