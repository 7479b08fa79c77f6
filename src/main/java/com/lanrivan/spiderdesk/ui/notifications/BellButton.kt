/*
 * Shows a notifications bell icon button that runs the caller's click handler and overlays a badge
 * with the unread count when that count is positive.
 */
package com.lanrivan.spiderdesk.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BellButton(unread: Int, onClick: () -> Unit) {
    BadgedBox(
        badge = {
            if (unread > 0) {
                // Counts above 99 collapse to "99+", so 150 shows "99+" and the one-line badge
                // stays short; zero or a negative count shows no badge at all.
                Badge { Text(if (unread > 99) "99+" else unread.toString(), maxLines = 1, overflow = TextOverflow.Clip) }
            }
        }
    ) {
        IconButton(onClick = onClick) {
            Icon(Icons.Outlined.Notifications, contentDescription = "알림")
        }
    }
}
