/*
 * Backs a notifications screen by exposing the shared InAppInbox flows and keeping them in step
 * with the signed-in user's documents in the Firestore "notifications" collection. On creation it
 * loads the local inbox, then fetches up to 50 remote documents, maps them to NotificationItem and
 * replaces the inbox with them plus the locally kept "mobile_service" items. Mark-read and delete
 * change the local inbox first, then push the change to Firestore in a coroutine that logs
 * failures instead of rethrowing them. Accept and decline edit teamMembers or locations documents,
 * mark the item read, clear its action flag on the server and reload.
 */
package com.lanrivan.spiderdesk.ui.notifications

import android.app.Application
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.lanrivan.spiderdesk.core.InAppInbox
import com.lanrivan.spiderdesk.core.NotificationItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class NotificationsViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private const val TAG = "NotificationsVM"

        /**
         * Returns the shared AndroidViewModelFactory for app, which builds this class through its
         * single Application constructor.
         */
        fun factory(app: Application): ViewModelProvider.Factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(app)
    }

    private val ctx = getApplication<Application>()
    private val db = FirebaseFirestore.getInstance()

    /** Observe local inbox items. */
    val items: StateFlow<List<NotificationItem>> = InAppInbox.items

    /** Observe unread count. */
    val unread: StateFlow<Int> = InAppInbox.unread

    /**
     * Set true when a Firestore fetch starts and reset in the finally block, so it also drops back
     * to false after a failed fetch.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    /**
     * The local inbox is loaded before the fetch starts, because the merge afterwards reads
     * InAppInbox.items to keep the mobile_service entries.
     */
    init {
        InAppInbox.load(ctx)
        loadFromFirestore()
    }

    /** Fetch notifications from Firestore and merge into local inbox. */
    fun loadFromFirestore() {
        // With no signed-in user this returns at once, so neither the loading flag nor the inbox
        // changes.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val snap = db.collection("notifications")
                    .whereEqualTo("userId", uid)
                    .orderBy("createdAt", Query.Direction.DESCENDING)
                    .limit(50)
                    .get()
                    .await()

                // Documents with null data are dropped, and missing or mistyped fields fall back
                // to defaults, for example type "info" and read false. The body comes from the
                // "desc" field, and id and firestoreId both hold the document id so later calls
                // can address the server document.
                val remoteItems = snap.documents.mapNotNull { doc ->
                    val d = doc.data ?: return@mapNotNull null
                    // A createdAt that is missing or not a Timestamp becomes the current time, so
                    // that item sorts as the newest.
                    val ts = (d["createdAt"] as? com.google.firebase.Timestamp)
                        ?.toDate()?.time ?: System.currentTimeMillis()
                    NotificationItem(
                        id        = doc.id,
                        title     = d["title"]      as? String ?: "",
                        body      = d["desc"]       as? String ?: "",
                        ts        = ts,
                        read      = d["read"]       as? Boolean ?: false,
                        type      = d["type"]       as? String ?: "info",
                        icon      = d["icon"]       as? String ?: "",
                        hasAction = d["hasAction"]  as? Boolean ?: false,
                        actionType= d["actionType"] as? String ?: "",
                        relatedId = d["relatedId"]  as? String ?: "",
                        source    = "spiderdesk",
                        firestoreId = doc.id
                    )
                }

                val currentLocal = InAppInbox.items.value
                // Keep all mobile-service items
                val localMobile = currentLocal.filter { it.source == "mobile_service" }
                // Combine remote and local mobile items, newest first, capped at 50
                val merged = (remoteItems + localMobile)
                    .sortedByDescending { it.ts }
                    .take(50)

                // Every local item that is not from mobile_service is replaced by the remote set.
                // For example, 50 remote items plus 5 mobile items sort to 55 by ts, and the 5
                // oldest are dropped whatever their source.
                InAppInbox.replaceAll(ctx, merged)
                Log.d(TAG, "Loaded ${remoteItems.size} from Firestore, ${localMobile.size} local mobile")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load notifications from Firestore", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /** Mark a single notification as read (local + Firestore). */
    fun markRead(id: String) {
        // The local flag changes first so the UI updates at once, and only items with a non-empty
        // firestoreId lead to a server write.
        InAppInbox.markRead(ctx, id)
        val item = InAppInbox.items.value.firstOrNull { it.id == id }
        val fsId = item?.firestoreId
        if (!fsId.isNullOrEmpty()) {
            viewModelScope.launch {
                try {
                    db.collection("notifications").document(fsId)
                        .update("read", true).await()
                } catch (e: Exception) {
                    // If this write fails, the server still holds read=false, so the next
                    // loadFromFirestore can bring the item back as unread.
                    Log.w(TAG, "Failed to mark read on Firestore: $fsId", e)
                }
            }
        }
    }

    /** Mark all notifications as read (local + Firestore). */
    fun markAllRead() {
        // The list is taken before InAppInbox.markAllRead so that it reflects the read flags as
        // they were before the local change.
        val unreadItems = InAppInbox.items.value.filter { !it.read && it.firestoreId.isNotEmpty() }
        InAppInbox.markAllRead(ctx)
        if (unreadItems.isNotEmpty()) {
            viewModelScope.launch {
                try {
                    // A single WriteBatch makes the updates commit together or not at all.
                    val batch = db.batch()
                    unreadItems.forEach { item ->
                        batch.update(
                            db.collection("notifications").document(item.firestoreId),
                            "read", true
                        )
                    }
                    batch.commit().await()
                    Log.d(TAG, "Marked ${unreadItems.size} as read on Firestore")
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to batch mark read on Firestore", e)
                }
            }
        }
        // Removes all of the app's posted system notifications right away, without waiting for the
        // Firestore batch.
        NotificationManagerCompat.from(ctx).cancelAll()
    }

    /** Clear all notifications from local inbox. */
    fun clearAll() {
        // Only local state is cleared, so the next loadFromFirestore brings the user's remote
        // documents back.
        InAppInbox.clear(ctx)
        NotificationManagerCompat.from(ctx).cancelAll()
    }

    /** Delete a single notification locally and from Firestore. */
    fun deleteOne(id: String) {
        // The item is captured before filtering. An unknown id leaves the list as it was and sends
        // nothing to Firestore.
        val item = InAppInbox.items.value.firstOrNull { it.id == id }
        val updated = InAppInbox.items.value.filter { it.id != id }
        InAppInbox.replaceAll(ctx, updated)
        val fsId = item?.firestoreId
        if (!fsId.isNullOrEmpty()) {
            viewModelScope.launch {
                try {
                    db.collection("notifications").document(fsId).delete().await()
                } catch (e: Exception) {
                    // On failure the document stays on the server and reappears on the next
                    // refresh.
                    Log.w(TAG, "Failed to delete on Firestore: $fsId", e)
                }
            }
        }
    }

    /** Refresh from Firestore. */
    fun refresh() = loadFromFirestore()

    /**
     * Accept a team invite or group share.
     * Updates Firestore, marks local notification read.
     */
    fun acceptAction(item: NotificationItem) {
        // Action types other than the two handled below skip straight to marking the item read,
        // clearing hasAction and refreshing.
        viewModelScope.launch {
            try {
                when (item.actionType) {
                    "team_invite" -> {
                        if (item.relatedId.isNotEmpty()) {
                            // Accepting a team invite activates the teamMembers document, and
                            // acceptedAt takes the device clock through Timestamp.now().
                            db.collection("teamMembers").document(item.relatedId)
                                .update(mapOf(
                                    "status"     to "active",
                                    "acceptedAt" to Timestamp.now()
                                )).await()
                        }
                    }
                    "group_share" -> {
                        if (item.relatedId.isNotEmpty()) {
                            // With no email, return@launch ends the whole coroutine, so the
                            // notification is neither marked read nor refreshed.
                            val email = FirebaseAuth.getInstance().currentUser?.email ?: return@launch
                            val locRef = db.collection("locations").document(item.relatedId)
                            // Firestore may run this lambda again if the document changes during
                            // the transaction. The lambda returns null because no result is
                            // needed.
                            db.runTransaction { tx ->
                                val locSnap = tx.get(locRef)
                                // A missing location document writes nothing, yet the transaction
                                // succeeds and the notification is still marked read.
                                if (locSnap.exists()) {
                                    // The whole lists are read, edited and written back in one
                                    // transaction. The email moves from sharedPending to sharedWith,
                                    // and the contains check keeps it from appearing twice.
                                    val sharedWith   = (locSnap.get("sharedWith")   as? List<*>)?.toMutableList() ?: mutableListOf()
                                    val sharedPending= (locSnap.get("sharedPending") as? List<*>)?.toMutableList() ?: mutableListOf()
                                    sharedPending.remove(email)
                                    if (!sharedWith.contains(email)) sharedWith.add(email)
                                    tx.update(locRef, "sharedWith", sharedWith, "sharedPending", sharedPending)
                                }
                                null
                            }.await()
                        }
                    }
                }
                // Mark as read locally + Firestore
                markRead(item.id)
                // hasAction is cleared only on the server. The local item gets the new value
                // through the refresh that follows.
                if (item.firestoreId.isNotEmpty()) {
                    db.collection("notifications").document(item.firestoreId)
                        .update("hasAction", false).await()
                }
                // refresh launches its own coroutine, so this one does not wait for the reload.
                refresh()
                Log.d(TAG, "Accept action done: ${item.actionType}")
            } catch (e: Exception) {
                // A failure before markRead leaves the notification unread with its action
                // pending. A failure after it keeps the local read flag.
                Log.e(TAG, "Accept action failed: ${item.actionType}", e)
            }
        }
    }

    /**
     * Decline a team invite or group share.
     * Updates Firestore, marks local notification read.
     */
    fun declineAction(item: NotificationItem) {
        viewModelScope.launch {
            try {
                when (item.actionType) {
                    "team_invite" -> {
                        if (item.relatedId.isNotEmpty()) {
                            // Declining a team invite deletes the teamMembers document instead of
                            // changing its status.
                            db.collection("teamMembers").document(item.relatedId).delete().await()
                        }
                    }
                    "group_share" -> {
                        if (item.relatedId.isNotEmpty()) {
                            val email = FirebaseAuth.getInstance().currentUser?.email ?: return@launch
                            // This uses a plain read followed by an update rather than a
                            // transaction, and it changes only sharedPending. If the email is
                            // absent, the same list is written back.
                            val locSnap = db.collection("locations").document(item.relatedId).get().await()
                            if (locSnap.exists()) {
                                val sharedPending = (locSnap.get("sharedPending") as? List<*>)?.toMutableList() ?: mutableListOf()
                                sharedPending.remove(email)
                                db.collection("locations").document(item.relatedId)
                                    .update("sharedPending", sharedPending).await()
                            }
                        }
                    }
                }
                // Mark as read locally + Firestore
                markRead(item.id)
                if (item.firestoreId.isNotEmpty()) {
                    db.collection("notifications").document(item.firestoreId)
                        .update("hasAction", false).await()
                }
                refresh()
                Log.d(TAG, "Decline action done: ${item.actionType}")
            } catch (e: Exception) {
                Log.e(TAG, "Decline action failed: ${item.actionType}", e)
            }
        }
    }
}
