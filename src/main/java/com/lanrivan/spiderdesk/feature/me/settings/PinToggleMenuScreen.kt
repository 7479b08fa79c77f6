/*
 * Shows the App Lock settings of the signed-in user and keeps three flags (PIN lock, biometric
 * unlock and lock on exit) in the pinSettings map of that user's userSettings document in
 * Firestore. A LaunchedEffect reads the document into remembered state. While it runs the screen
 * shows a spinner; afterwards it shows a load error text or the switches. Each switch first
 * updates its own state and then calls saveSettings, which merges all three flags back in a
 * coroutine. Turning the PIN switch on also hands control to the caller through onOpenPinSetup.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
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
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem
import com.lanrivan.spiderdesk.ui.components.InstaSwitchItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@Composable
fun PinToggleMenuScreen(
    onBack: () -> Unit,
    onOpenPinSetup: () -> Unit
) {
    // Coroutines launched from this scope belong to the composition and are cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()
    val db = FirebaseFirestore.getInstance()
    val auth = FirebaseAuth.getInstance()
    // With no signed-in user only the screen and its back action are drawn, because every settings
    // read and write is keyed by this uid.
    val uid = auth.currentUser?.uid ?: run {
        InstaScreen(title = "App Lock", onBack = onBack) {}
        return
    }

    // These starting values match the load fallbacks. A missing document, a missing map or missing
    // keys therefore show PIN and biometric off and lock on exit on.
    var pinEnabled by remember { mutableStateOf(false) }
    var biometricEnabled by remember { mutableStateOf(false) }
    var lockOnExit by remember { mutableStateOf(true) }
    // isLoading starts true so the first frame shows the spinner. loadFailed and saveFailed only
    // choose which error text appears.
    var isLoading by remember { mutableStateOf(true) }
    var loadFailed by remember { mutableStateOf(false) }
    var saveFailed by remember { mutableStateOf(false) }

    // Load settings from Firestore
    LaunchedEffect(uid) {
        try {
            // await suspends until the read finishes. A failed read throws here and lands in the
            // catch below.
            val doc = db.collection("userSettings").document(uid).get().await()
            if (doc.exists()) {
                // If pinSettings is absent or is not a map, the state keeps its defaults. Each key
                // is cast on its own, so a wrongly typed value falls back alone: enabled stored as
                // the string "true" becomes false while the other two flags still load.
                val pinSettings = doc.data?.get("pinSettings") as? Map<*, *>
                if (pinSettings != null) {
                    pinEnabled = pinSettings["enabled"] as? Boolean ?: false
                    biometricEnabled = pinSettings["biometric"] as? Boolean ?: false
                    lockOnExit = pinSettings["lockOnExit"] as? Boolean ?: true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loadFailed = true
        }
        // Cleared after both success and failure, so the spinner always gives way to either the
        // switches or the load error text.
        isLoading = false
    }

    // Every save writes all three flags together, using the state as it is when the coroutine
    // runs. A failed write is logged and reported on screen; the switch keeps its new value.
    fun saveSettings() {
        scope.launch {
            try {
                // With PIN on, biometric off and lock on exit on, this builds pinSettings =
                // {enabled: true, biometric: false, lockOnExit: true}.
                val settings = mapOf(
                    "pinSettings" to mapOf(
                        "enabled" to pinEnabled,
                        "biometric" to biometricEnabled,
                        "lockOnExit" to lockOnExit
                    )
                )
                // A merge leaves the document's other fields in place, and set creates the
                // document if it does not exist yet.
                db.collection("userSettings").document(uid).set(settings, SetOptions.merge()).await()
                // A later successful save hides the error text left by an earlier failure.
                saveFailed = false
            } catch (e: Exception) {
                e.printStackTrace()
                saveFailed = true
            }
        }
    }

    InstaScreen(title = "App Lock", onBack = onBack) {
        // Toggles appear only after the load succeeds, so a tap cannot save the default values
        // over the stored ones.
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (loadFailed) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = "Could not load your App Lock settings. Please try again later.",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This text stays above the switches until some later save succeeds.
                if (saveFailed) {
                    Text(
                        text = "Could not save your App Lock settings. Please try again.",
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                InstaSectionHeader("PIN CODE")
                InstaSwitchItem(
                    title = "Use PIN Lock",
                    subtitle = "Require PIN to open app",
                    checked = pinEnabled,
                    onCheckedChange = { enabled ->
                        pinEnabled = enabled
                        saveSettings()
                        // When PIN is turned on, route to PIN setup
                        if (enabled) {
                            onOpenPinSetup()
                        }
                    }
                )

                // The Change PIN row follows pinEnabled immediately, before the save completes. It
                // opens the same setup route as turning the switch on.
                if (pinEnabled) {
                    InstaDivider()
                    InstaSettingsItem(
                        title = "Change PIN",
                        subtitle = "Update your 6-digit PIN",
                        onClick = onOpenPinSetup
                    )
                }

                Spacer(Modifier.height(24.dp))

                InstaSectionHeader("SECURITY OPTIONS")
                // Biometric unlock is stored on its own even while PIN lock is off, because this
                // screen does not tie the two flags together.
                InstaSwitchItem(
                    title = "Biometric Unlock",
                    subtitle = "Use fingerprint or face recognition",
                    checked = biometricEnabled,
                    onCheckedChange = { 
                        biometricEnabled = it
                        saveSettings()
                    }
                )
                InstaDivider()
                // Like the other switches, this one saves all three flags, so it also writes the
                // current PIN and biometric values.
                InstaSwitchItem(
                    title = "Lock on Exit",
                    subtitle = "Require unlock when app restarts",
                    checked = lockOnExit,
                    onCheckedChange = { 
                        lockOnExit = it
                        saveSettings()
                    }
                )

                Spacer(Modifier.height(24.dp))
                // The info card is fixed text and does not change with any of the flags.
                Card(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    )
                ) {
                    Text(
                        text = "Enabling App Lock will require a PIN or biometric authentication every time you open the app.",
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}
