/*
 * Shows eight on/off options for remote desktop sessions, loaded from and saved to the signed-in
 * user's Firestore document. On entry a LaunchedEffect reads the "spiderSettings" map from
 * "userSettings/{uid}" into local Compose state while a spinner is shown. Once loading ends, the
 * switches appear. Each switch stores its new value in state and then calls saveSettings, which
 * writes all eight values together as a merged set.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
fun SpiderSettingsScreen(onBack: () -> Unit) {
    // Coroutines launched from this scope, such as pending saves, are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    val firestore = FirebaseFirestore.getInstance()
    val auth = FirebaseAuth.getInstance()
    // With no signed-in user the composable returns before emitting anything, so neither the
    // screen nor its back action is shown.
    val uid = auth.currentUser?.uid ?: return
    
    // These initial values match the fallbacks used while loading, so a missing document and a
    // missing key show the same switch positions.
    var autoConnect by remember { mutableStateOf(true) }
    var keepAlive by remember { mutableStateOf(true) }
    var lowLatencyMode by remember { mutableStateOf(false) }
    var hardwareAcceleration by remember { mutableStateOf(true) }
    var showCursor by remember { mutableStateOf(true) }
    var audioEnabled by remember { mutableStateOf(true) }
    var clipboardSync by remember { mutableStateOf(true) }
    var fileTransferEnabled by remember { mutableStateOf(true) }
    // Starts true so the switches, and the saves they trigger, only appear after the read has
    // finished.
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on uid, so the read restarts if the signed-in user changes while the screen is shown.
    LaunchedEffect(uid) {
        try {
            val doc = firestore.collection("userSettings").document(uid).get().await()
            // When the document or its "spiderSettings" field is absent, or the field is not a
            // map, the defaults above stay in place.
            if (doc.exists()) {
                val nestedSettings = doc.data?.get("spiderSettings") as? Map<String, Any>
                if (nestedSettings != null) {
                    // Each value is cast with as?, so a key that is absent or not a Boolean falls
                    // back to its default; a stored string "false" would still give true here.
                    autoConnect = nestedSettings["autoConnect"] as? Boolean ?: true
                    keepAlive = nestedSettings["keepAlive"] as? Boolean ?: true
                    lowLatencyMode = nestedSettings["lowLatencyMode"] as? Boolean ?: false
                    hardwareAcceleration = nestedSettings["hardwareAcceleration"] as? Boolean ?: true
                    showCursor = nestedSettings["showCursor"] as? Boolean ?: true
                    audioEnabled = nestedSettings["audioEnabled"] as? Boolean ?: true
                    clipboardSync = nestedSettings["clipboardSync"] as? Boolean ?: true
                    fileTransferEnabled = nestedSettings["fileTransferEnabled"] as? Boolean ?: true
                }
            }
        } catch (e: Exception) {
            // A failed read is only printed; execution continues so the spinner still clears and
            // the defaults are shown.
            e.printStackTrace()
        }
        // Reached after both a successful read and a caught failure.
        isLoading = false
    }

    // Reads the state variables when the coroutine runs, not when it is scheduled. Because each
    // switch sets its variable before calling this, the new value is included. Each call sends all
    // eight values, so quick toggles produce several full writes.
    fun saveSettings() {
        scope.launch {
            try {
                val data = mapOf(
                    "spiderSettings" to mapOf(
                        "autoConnect" to autoConnect,
                        "keepAlive" to keepAlive,
                        "lowLatencyMode" to lowLatencyMode,
                        "hardwareAcceleration" to hardwareAcceleration,
                        "showCursor" to showCursor,
                        "audioEnabled" to audioEnabled,
                        "clipboardSync" to clipboardSync,
                        "fileTransferEnabled" to fileTransferEnabled
                    )
                )
                // Merge mode leaves other fields of the user's settings document in place instead
                // of replacing the whole document.
                firestore.collection("userSettings").document(uid).set(data, SetOptions.merge()).await()
            } catch (e: Exception) {
                // A failed write is only printed; the switch keeps its new position even though it
                // was not stored.
                e.printStackTrace()
            }
        }
    }

    InstaScreen("SpiderDesk Settings", onBack) {
        if (isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // Vertical scrolling lets the three sections fit on short screens.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                InstaSectionHeader("CONNECTION")

                // Every switch below follows the same order: update local state first, then save,
                // so the write carries the value just chosen.
                InstaSwitchItem(
                    label = "Auto Connect",
                    description = "Automatically connect to devices on startup",
                    checked = autoConnect,
                    onCheckedChange = { 
                        autoConnect = it
                        saveSettings()
                    }
                )

                InstaDivider()

                InstaSwitchItem(
                    label = "Keep Alive",
                    description = "Maintain connection in background",
                    checked = keepAlive,
                    onCheckedChange = { 
                        keepAlive = it
                        saveSettings()
                    }
                )

                InstaDivider()

                InstaSwitchItem(
                    label = "Low Latency Mode",
                    description = "Prioritize speed over quality",
                    checked = lowLatencyMode,
                    onCheckedChange = { 
                        lowLatencyMode = it
                        saveSettings()
                    }
                )

                // Display Settings Section
                Spacer(Modifier.height(24.dp))
                InstaSectionHeader("DISPLAY")

                InstaSwitchItem(
                    label = "Hardware Acceleration",
                    description = "Use GPU for video decoding",
                    checked = hardwareAcceleration,
                    onCheckedChange = { 
                        hardwareAcceleration = it
                        saveSettings()
                    }
                )

                InstaDivider()

                InstaSwitchItem(
                    label = "Show Remote Cursor",
                    description = "Display cursor from remote PC",
                    checked = showCursor,
                    onCheckedChange = { 
                        showCursor = it
                        saveSettings()
                    }
                )

                // Audio & Data Settings Section
                Spacer(Modifier.height(24.dp))
                InstaSectionHeader("AUDIO & DATA")

                InstaSwitchItem(
                    label = "Remote Audio",
                    description = "Stream audio from remote PC",
                    checked = audioEnabled,
                    onCheckedChange = { 
                        audioEnabled = it
                        saveSettings()
                    }
                )

                InstaDivider()

                InstaSwitchItem(
                    label = "Clipboard Sync",
                    description = "Share clipboard between devices",
                    checked = clipboardSync,
                    onCheckedChange = { 
                        clipboardSync = it
                        saveSettings()
                    }
                )

                InstaDivider()

                InstaSwitchItem(
                    label = "File Transfer",
                    description = "Allow drag & drop file transfers",
                    checked = fileTransferEnabled,
                    onCheckedChange = { 
                        fileTransferEnabled = it
                        saveSettings()
                    }
                )

                // Extra bottom space keeps the last switch clear of the screen edge when scrolled
                // to the end.
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}
