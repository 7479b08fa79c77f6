/*
 * Shows and edits the signed-in user's weekly email report preferences, kept as a nested
 * "weeklySummary" map in that user's "userSettings" Firestore document. A LaunchedEffect reads the
 * document once, copies any stored flags into four switch states, then clears the loading flag so
 * the switches appear. Every switch change updates its own state and then writes all four values
 * back with a merge. Read and write failures use separate flags: a failed read replaces the
 * content with an error message, and a failed write adds a banner above the switches.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
fun WeeklySummaryScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val firestore = FirebaseFirestore.getInstance()
    // With no signed-in user only the screen and its back action are drawn.
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: run {
        InstaScreen(title = "Weekly Summary", onBack = onBack) {}
        return
    }

    // These starting values match the fallbacks used when reading (false, true, true, false). A
    // missing document, a missing "weeklySummary" field or a missing key therefore shows the same
    // values as a new user.
    val weeklySummaryEnabled = remember { mutableStateOf(false) }
    val usageReportEnabled = remember { mutableStateOf(true) }
    val securityReportEnabled = remember { mutableStateOf(true) }
    val performanceReportEnabled = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(true) }
    val loadFailed = remember { mutableStateOf(false) }
    val saveFailed = remember { mutableStateOf(false) }

    // Keyed on uid, so the read runs once per user id while this screen stays in the composition,
    // not on every recomposition.
    LaunchedEffect(uid) {
        try {
            val doc = firestore.collection("userSettings").document(uid).get().await()
            if (doc.exists()) {
                // The safe cast gives null when the field is absent or is not a map, which leaves
                // all four defaults in place.
                val summaryMap = doc.data?.get("weeklySummary") as? Map<*, *>
                if (summaryMap != null) {
                    // Each key falls back on its own. For example, a stored "enabled" holding the
                    // string "true" is not a Boolean, so false is shown.
                    weeklySummaryEnabled.value = summaryMap["enabled"] as? Boolean ?: false
                    usageReportEnabled.value = summaryMap["usageReport"] as? Boolean ?: true
                    securityReportEnabled.value = summaryMap["securityReport"] as? Boolean ?: true
                    performanceReportEnabled.value = summaryMap["performanceReport"] as? Boolean ?: false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loadFailed.value = true
        }
        // This runs after both success and failure, so the spinner never stays up. After a failed
        // read an error is shown instead of the switches.
        isLoading.value = false
    }

    // Each call launches its own coroutine in the composition's scope, so writes still pending are
    // cancelled when the screen leaves the composition. The map is built inside the coroutine, so
    // it carries the state values as they are when the coroutine runs.
    fun saveSettings() {
        scope.launch {
            try {
                val settingsMap = mapOf(
                    "weeklySummary" to mapOf(
                        "enabled" to weeklySummaryEnabled.value,
                        "usageReport" to usageReportEnabled.value,
                        "securityReport" to securityReportEnabled.value,
                        "performanceReport" to performanceReportEnabled.value
                    )
                )
                // The merge option leaves the document's other fields untouched. It also creates
                // the document if it does not exist yet.
                firestore.collection("userSettings").document(uid)
                    .set(settingsMap, SetOptions.merge()).await()
                // A successful write hides a banner left by an earlier failure.
                saveFailed.value = false
            } catch (e: Exception) {
                // A failed write is logged and reported on screen. The switch keeps its new value,
                // so the screen can differ from what is stored.
                e.printStackTrace()
                saveFailed.value = true
            }
        }
    }

    InstaScreen(title = "Weekly Summary", onBack = onBack) {
        // The checks run in this order, so the error shows only after loading has finished, and
        // the switches only after a read that did not fail.
        if (isLoading.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (loadFailed.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                androidx.compose.material3.Text(
                    text = "Couldn't load your settings. Please try again later.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(16.dp)
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // The banner stays until a later write succeeds, since only a successful save
                // clears the flag.
                if (saveFailed.value) {
                    androidx.compose.material3.Text(
                        text = "Couldn't save your settings. Please try again.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }

                InstaSectionHeader("EMAIL REPORTS")

                // The master switch also saves all four values. Turning it off therefore keeps the
                // three report choices stored and restores them when it is turned back on.
                InstaSwitchItem(
                    "Weekly Summary Email",
                    weeklySummaryEnabled.value,
                    { weeklySummaryEnabled.value = it; saveSettings() },
                    subtitle = "Receive a weekly digest of your activity"
                )

                // The three report switches are drawn only while the master switch is on. Their
                // states persist while hidden and are still included in every save.
                if (weeklySummaryEnabled.value) {
                    Spacer(modifier = Modifier.height(24.dp))
                    InstaSectionHeader("INCLUDE IN REPORT")

                    InstaSwitchItem(
                        "Usage Statistics",
                        usageReportEnabled.value,
                        { usageReportEnabled.value = it; saveSettings() },
                        subtitle = "Device connection times and session data"
                    )
                    InstaDivider()
                    InstaSwitchItem(
                        "Security Alerts",
                        securityReportEnabled.value,
                        { securityReportEnabled.value = it; saveSettings() },
                        subtitle = "Failed login attempts and unusual activity"
                    )
                    InstaDivider()
                    InstaSwitchItem(
                        "Performance Report",
                        performanceReportEnabled.value,
                        { performanceReportEnabled.value = it; saveSettings() },
                        subtitle = "Network latency and connection quality"
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))
                // This note is shown whether or not the weekly summary is enabled.
                Card(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    )
                ) {
                    androidx.compose.material3.Text(
                        text = "Reports are sent every Monday morning to your registered email address.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(12.dp)
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
