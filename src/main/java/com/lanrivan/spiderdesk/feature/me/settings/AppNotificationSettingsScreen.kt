/*
 * Shows and edits the signed-in user's app notification switches, which are kept as one nested map
 * under "appNotifications" in that user's Firestore "userSettings" document. A LaunchedEffect
 * reads the document once into local Compose state, and a spinner is shown until that read ends.
 * Each switch sets its own state and then calls save(), which merges the whole map back into the
 * document. Read and write failures go to separate flags, and each flag swaps in or adds a short
 * text notice.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSwitchItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@Composable
fun AppNotificationSettingsScreen(onBack: () -> Unit) {
    // Coroutines started by save() live in this scope, so they are cancelled when the screen
    // leaves composition.
    val scope     = rememberCoroutineScope()
    val db        = FirebaseFirestore.getInstance()
    // Without a signed-in user only the screen and its back bar are drawn.
    val uid       = FirebaseAuth.getInstance().currentUser?.uid ?: run {
        InstaScreen(title = "App Notifications", onBack = onBack) {}
        return
    }

    // These defaults are shown until the read finishes. They stay in place when the document or
    // map is missing, and they are what save() writes for any switch the user has not touched.
    var showInAppBanner by remember { mutableStateOf(true) }
    var showBadgeCount  by remember { mutableStateOf(true) }
    var vibration       by remember { mutableStateOf(true) }
    var sound           by remember { mutableStateOf(true) }
    var doNotDisturb    by remember { mutableStateOf(false) }
    var muteAll         by remember { mutableStateOf(false) }
    var isLoading       by remember { mutableStateOf(true) }
    var loadFailed      by remember { mutableStateOf(false) }
    var saveFailed      by remember { mutableStateOf(false) }

    // Keyed on uid, so recomposition does not repeat the read.
    LaunchedEffect(uid) {
        try {
            // await suspends until the Firestore task ends, and throws on failure into the catch
            // below.
            val doc = db.collection("userSettings").document(uid).get().await()
            if (doc.exists()) {
                @Suppress("UNCHECKED_CAST")
                val n = doc.data?.get("appNotifications") as? Map<String, Any>
                if (n != null) {
                    // Each key falls back to the same default as its initial state. For example, a
                    // stored string "false" is not a Boolean, so the banner stays on.
                    showInAppBanner = n["inAppBanner"] as? Boolean ?: true
                    showBadgeCount  = n["badgeCount"]   as? Boolean ?: true
                    vibration       = n["vibration"]    as? Boolean ?: true
                    sound           = n["sound"]        as? Boolean ?: true
                    doNotDisturb    = n["doNotDisturb"] as? Boolean ?: false
                    muteAll         = n["muteAll"]      as? Boolean ?: false
                }
            }
        } catch (e: Exception) { e.printStackTrace(); loadFailed = true }
        // This runs after a failed read too; the screen then shows a notice instead of the switches.
        isLoading = false
    }

    // Each call writes all six current values, not only the one that changed. Each call also
    // starts its own coroutine, and a failed write shows a notice above the switches.
    fun save() {
        // Each launch runs on its own. Quick toggles therefore send several full writes, each
        // holding the state as it was when its coroutine ran.
        scope.launch {
            try {
                // merge() leaves the document's other fields untouched while the appNotifications
                // map is written.
                db.collection("userSettings").document(uid)
                    .set(mapOf(
                        "appNotifications" to mapOf(
                            "inAppBanner" to showInAppBanner,
                            "badgeCount"  to showBadgeCount,
                            "vibration"   to vibration,
                            "sound"       to sound,
                            "doNotDisturb" to doNotDisturb,
                            "muteAll"     to muteAll,
                        )
                    ), SetOptions.merge()).await()
                // A later successful write clears a notice left by an earlier failure.
                saveFailed = false
            } catch (e: Exception) { e.printStackTrace(); saveFailed = true }
        }
    }

    InstaScreen(title = "App Notifications", onBack = onBack) {
        // The return leaves only this content lambda, so the title bar and back action are still
        // drawn.
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@InstaScreen
        }
        // Nothing on this screen sets loadFailed back to false, and no retry is offered.
        if (loadFailed) {
            Text("Couldn't load your notification settings.", Modifier.padding(16.dp))
            return@InstaScreen
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Placed inside the scrolling column, so it scrolls away with the switches.
            if (saveFailed) {
                Text("Couldn't save your changes.", Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.error)
            }

            // ── Quick Actions ─────────────────────────────────────────────────
            InstaSectionHeader("QUICK ACTIONS")
            // The state is assigned before save() so the write carries the new value.
            InstaSwitchItem("Mute All",         muteAll,      { muteAll      = it; save() },
                subtitle = "Temporarily disable all notifications")
            InstaDivider()
            // Do Not Disturb and Mute All are stored as separate flags, and nothing here makes one
            // change the other.
            InstaSwitchItem("Do Not Disturb",   doNotDisturb, { doNotDisturb = it; save() },
                subtitle = "Only show notifications silently")

            Spacer(Modifier.height(24.dp))
            InstaSectionHeader("DISPLAY")
            InstaSwitchItem("In-App Banners",   showInAppBanner, { showInAppBanner = it; save() },
                subtitle = "Show notification banners within the app")
            InstaDivider()
            InstaSwitchItem("Badge Count",       showBadgeCount,  { showBadgeCount  = it; save() },
                subtitle = "Show unread count on app icon")

            Spacer(Modifier.height(24.dp))
            InstaSectionHeader("ALERTS")
            // Vibration and sound are only stored here. This screen does not apply them to any
            // notification.
            InstaSwitchItem("Vibration",         vibration, { vibration = it; save() },
                subtitle = "Vibrate on new notifications")
            InstaDivider()
            InstaSwitchItem("Sound",             sound,     { sound     = it; save() },
                subtitle = "Play sound on new notifications")

            Spacer(Modifier.height(24.dp))
            Card(
                Modifier.padding(horizontal = 16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            ) {

            }
            Spacer(Modifier.height(32.dp))
        }
    }
}
