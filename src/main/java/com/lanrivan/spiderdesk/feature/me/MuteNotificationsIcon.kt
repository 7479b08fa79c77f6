/*
 * Draws the decorative icon for the notification-muting menu entry, tinted with the theme's
 * onSurfaceVariant color.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun MuteNotificationsIcon(isNotificationsMuted: Boolean) {
    Icon(
        imageVector = if (isNotificationsMuted) Icons.Default.Notifications else Icons.Default.NotificationsOff,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
