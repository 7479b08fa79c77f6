package com.lanrivan.spiderdesk

import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.ui.debug.NotificationConsoleScreen

/** The debug route's screen: the notification test console. */
@Composable
fun DebugNotificationConsole() {
    NotificationConsoleScreen()
}
