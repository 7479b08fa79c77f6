/*
 * Shows the text for the notification-muting entry, picking one of two fixed Korean strings from
 * the flag, in the onSurface color.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MuteNotificationsLabel(isNotificationsMuted: Boolean) {
    Text(
        if (isNotificationsMuted) "포스트 알람 켜기" else "포스트 알람 끄기",
        color = MaterialTheme.colorScheme.onSurface,
    )
}
