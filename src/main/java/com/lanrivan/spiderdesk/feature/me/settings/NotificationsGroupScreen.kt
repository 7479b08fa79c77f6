/*
 * Renders the Notifications settings menu inside InstaScreen, which gets the title and the
 * caller's onBack. Two settings rows, split by a divider, pass their clicks straight to callbacks
 * from the caller. The screen only reports which row was tapped, and the caller decides where to
 * go for push or app notification settings.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem

@Composable
fun NotificationsGroupScreen(
    onBack: () -> Unit,
    onOpenPushNotifications: () -> Unit,
    onOpenAppNotifications: () -> Unit
) {
    InstaScreen(title = "Notifications", onBack = onBack) {
        // The column fills the space it is given and scrolls vertically. Its scroll state is
        // remembered, so the position stays across recompositions, and the rows stack from the
        // top-left.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows appear in code order, so the push row sits above the app row.
            InstaSettingsItem(
                title = "Push Notifications",
                onClick = onOpenPushNotifications,
                icon = Icons.Outlined.NotificationsActive,
                subtitle = "Messages, likes, and updates"
            )
            InstaDivider()
            InstaSettingsItem(
                title = "App Notifications",
                onClick = onOpenAppNotifications,
                icon = Icons.Outlined.NotificationsNone,
                subtitle = "Sounds, vibration, and badges"
            )
        }
    }
}
