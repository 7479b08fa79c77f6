/*
 * Watches the signed-in user's Firestore document and logs this device out when activeDeviceId
 * names another device. start registers one snapshot listener and stop removes it. The reg field
 * makes repeated start calls harmless and lets start run again after stop.
 */
package com.lanrivan.spiderdesk.auth.session

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.lanrivan.spiderdesk.core.session.GlobalLogoutDispatcher
import com.lanrivan.spiderdesk.core.session.LogoutReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActiveDeviceWatcher(
    private val db: FirebaseFirestore,
    private val uidProvider: () -> String?,
    private val deviceIdProvider: () -> String,
    private val scope: CoroutineScope,
    private val onLogout: suspend () -> Unit
) {
    private var reg: ListenerRegistration? = null

    fun start() {
        // A second start while listening is ignored, so a new uid is not picked up until stop is
        // called.
        if (reg != null) return
        // With no signed-in uid, no listener is attached and reg stays null.
        val uid = uidProvider() ?: return
        reg = db.collection("users").document(uid)
            .addSnapshotListener { snap, e ->
                if (e != null) { Log.w("ActiveDeviceWatcher", "listen error", e); return@addSnapshotListener }
                // Read on each event so the comparison uses the current id.
                val deviceId = deviceIdProvider()
                val active = snap?.getString("activeDeviceId")
                // A missing field never triggers logout. For example, active "B" with deviceId "A"
                // does.
                if (active != null && active != deviceId) {
                    Log.w("ActiveDeviceWatcher", "Active changed to $active; logout this device.")
                    // The listener callback cannot suspend, so the logout work is launched in
                    // scope; the dispatcher is notified before onLogout runs.
                    scope.launch(Dispatchers.IO) {
                        GlobalLogoutDispatcher.emit(LogoutReason.ForcedByAnotherDevice)
                        onLogout()
                    }
                }
            }
        Log.d("ActiveDeviceWatcher", "started for uid=$uid")
    }

    fun stop() {
        reg?.remove()
        // Clearing reg lets a later start attach a fresh listener.
        reg = null
        Log.d("ActiveDeviceWatcher", "stopped")
    }
}
