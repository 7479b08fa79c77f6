/*
 * Shows the signed-in user's privacy switches, loads them once from that user's document in the
 * "userSettings" collection, and writes them back on every change. Seven remembered Boolean flags
 * and a loading flag are shared by the load effect, the save helper and the switch list. The
 * LaunchedEffect fills the flags from the document's nested "privacy" map and then clears
 * isLoading, so the spinner gives way to the switches. Each switch callback sets its own flag
 * before calling saveSettings, which merges all seven flags into the same document. With no
 * signed-in user the composable returns at once and draws nothing.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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

/**
 * PrivacySettingsScreen - Privacy controls
 * Features: Private account, activity status, interactions
 */
@Composable
fun PrivacySettingsScreen(
    onBack: () -> Unit
) {
    // This scope belongs to the composition, so save coroutines launched from it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val firestore = FirebaseFirestore.getInstance()
    // The elvis return ends the composable before any state or UI is created, so without a user
    // not even the back action is shown.
    val currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: return

    // State for privacy settings
    var privateAccount by remember { mutableStateOf(false) }
    // These starting values match the fallbacks used during loading, so a missing document and a
    // missing key give the same result.
    var showOnlineStatus by remember { mutableStateOf(true) }
    var showLastSeen by remember { mutableStateOf(true) }
    var allowComments by remember { mutableStateOf(true) }
    var allowMessages by remember { mutableStateOf(true) }
    var allowTagging by remember { mutableStateOf(true) }
    var showActivityStatus by remember { mutableStateOf(true) }
    // This starts true so the spinner shows until the load effect finishes, whether the read
    // succeeded or failed.
    var isLoading by remember { mutableStateOf(true) }

    // Load settings from Firestore
    LaunchedEffect(currentUserId) {
        // The effect is keyed on the user id, so it runs once per composition and runs again only
        // if the id changes.
        try {
            // await suspends the effect until the Firestore read finishes, and a failed read
            // throws into the catch below.
            val userSettingsDoc = firestore.collection("userSettings")
                .document(currentUserId)
                .get()
                .await()

            // If there is no document, every flag keeps its starting value.
            if (userSettingsDoc.exists()) {
                // The safe cast gives null when the "privacy" field is missing or is not a map,
                // and the let block is then skipped.
                val privacy = userSettingsDoc.data?.get("privacy") as? Map<*, *>
                privacy?.let {
                    // Each key falls back on its own: a value that is missing or is not a Boolean,
                    // such as the string "true", gives false here and true for the six flags
                    // below.
                    privateAccount = it["privateAccount"] as? Boolean ?: false
                    showOnlineStatus = it["showOnlineStatus"] as? Boolean ?: true
                    showLastSeen = it["showLastSeen"] as? Boolean ?: true
                    allowComments = it["allowComments"] as? Boolean ?: true
                    allowMessages = it["allowMessages"] as? Boolean ?: true
                    allowTagging = it["allowTagging"] as? Boolean ?: true
                    showActivityStatus = it["showActivityStatus"] as? Boolean ?: true
                }
            }
        } catch (e: Exception) {
            // A read error is only printed, so the screen then shows the starting values.
            e.printStackTrace()
        }
        // This runs after both the success path and the catch, so the switch list replaces the
        // spinner in either case.
        isLoading = false
    }

    // Function to save settings
    fun saveSettings() {
        // Every toggle starts its own coroutine, and the map is built when that coroutine runs. A
        // write therefore carries the flag values current at that moment, including the value that
        // was just set.
        scope.launch {
            try {
                // SetOptions.merge leaves the document's other fields in place and creates the
                // document if it does not exist.
                firestore.collection("userSettings")
                    .document(currentUserId)
                    .set(
                        mapOf(
                            "privacy" to mapOf(
                                "privateAccount" to privateAccount,
                                "showOnlineStatus" to showOnlineStatus,
                                "showLastSeen" to showLastSeen,
                                "allowComments" to allowComments,
                                "allowMessages" to allowMessages,
                                "allowTagging" to allowTagging,
                                "showActivityStatus" to showActivityStatus
                            )
                        ),
                        SetOptions.merge()
                    )
                    .await()
            } catch (e: Exception) {
                // A failed write is only printed, and the switch stays at its new value on screen.
                e.printStackTrace()
            }
        }
    }

    InstaScreen(title = "Privacy", onBack = onBack) {
        // While isLoading is true only a centered spinner is drawn, so no switch can start a save
        // before the load has finished.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // verticalScroll lets the whole list scroll when it is taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // Account
                InstaSectionHeader(title = "ACCOUNT PRIVACY")

                // Every switch below follows the same order, setting its flag first and then
                // calling saveSettings, so the written map holds the new value.
                InstaSwitchItem(
                    title = "Private Account",
                    checked = privateAccount,
                    onCheckedChange = {
                        privateAccount = it
                        saveSettings()
                    },
                    subtitle = "Only approved followers can see your content"
                )

                // This 24 dp gap separates the sections, and the same gap is used before each of
                // the following sections.
                Spacer(modifier = Modifier.height(24.dp))

                // Activity Status
                InstaSectionHeader(title = "ACTIVITY STATUS")

                InstaSwitchItem(
                    title = "Show Online Status",
                    checked = showOnlineStatus,
                    onCheckedChange = {
                        showOnlineStatus = it
                        saveSettings()
                    },
                    subtitle = "Let others see when you're online"
                )

                // Dividers appear only between switches in the same section, not after the last
                // one.
                InstaDivider()

                InstaSwitchItem(
                    title = "Show Last Seen",
                    checked = showLastSeen,
                    onCheckedChange = {
                        showLastSeen = it
                        saveSettings()
                    },
                    subtitle = "Display when you were last active"
                )

                InstaDivider()

                InstaSwitchItem(
                    title = "Show Activity Status",
                    checked = showActivityStatus,
                    onCheckedChange = {
                        showActivityStatus = it
                        saveSettings()
                    },
                    subtitle = "Let others see your recent activity"
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Interactions
                InstaSectionHeader(title = "INTERACTIONS")

                InstaSwitchItem(
                    title = "Allow Comments",
                    checked = allowComments,
                    onCheckedChange = {
                        allowComments = it
                        saveSettings()
                    },
                    subtitle = "Let others comment on your posts"
                )

                InstaDivider()

                InstaSwitchItem(
                    title = "Allow Messages",
                    checked = allowMessages,
                    onCheckedChange = {
                        allowMessages = it
                        saveSettings()
                    },
                    subtitle = "Receive messages from others"
                )

                InstaDivider()

                InstaSwitchItem(
                    title = "Allow Tagging",
                    checked = allowTagging,
                    onCheckedChange = {
                        allowTagging = it
                        saveSettings()
                    },
                    subtitle = "Let others tag you in posts and comments"
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Info card
                Card(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    )
                ) {}

                // This bottom spacer leaves room below the card at the end of the scrolling list.
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
