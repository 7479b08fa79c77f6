package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
 * Sync and data usage switches, stored like the other settings screens under
 * userSettings/{uid}.connectionSettings (merge).
 */
@Composable
fun ConnectionSettingsScreen(onBackClick: () -> Unit) {
    val scope = rememberCoroutineScope()
    val firestore = FirebaseFirestore.getInstance()
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return

    var autoSync by remember { mutableStateOf(true) }
    var wifiOnly by remember { mutableStateOf(false) }
    var dataSaver by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(true) }

    LaunchedEffect(uid) {
        try {
            val doc = firestore.collection("userSettings").document(uid).get().await()
            @Suppress("UNCHECKED_CAST")
            val s = doc.data?.get("connectionSettings") as? Map<String, Any>
            if (s != null) {
                autoSync = s["autoSync"] as? Boolean ?: true
                wifiOnly = s["wifiOnly"] as? Boolean ?: false
                dataSaver = s["dataSaver"] as? Boolean ?: false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isLoading = false
    }

    fun saveSettings() {
        scope.launch {
            try {
                val data = mapOf(
                    "connectionSettings" to mapOf(
                        "autoSync" to autoSync,
                        "wifiOnly" to wifiOnly,
                        "dataSaver" to dataSaver
                    )
                )
                firestore.collection("userSettings").document(uid).set(data, SetOptions.merge()).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    InstaScreen(title = "Connection Settings", onBack = onBackClick) {
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@InstaScreen
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            InstaSectionHeader("SYNC")
            InstaSwitchItem("Auto Sync", autoSync, { autoSync = it; saveSettings() },
                subtitle = "Keep your data in sync across devices")
            InstaDivider()
            InstaSwitchItem("Sync on Wi-Fi Only", wifiOnly, { wifiOnly = it; saveSettings() },
                subtitle = "Don't use mobile data for syncing")

            InstaSectionHeader("DATA USAGE")
            InstaSwitchItem("Data Saver", dataSaver, { dataSaver = it; saveSettings() },
                subtitle = "Use less mobile data")
        }
    }
}
