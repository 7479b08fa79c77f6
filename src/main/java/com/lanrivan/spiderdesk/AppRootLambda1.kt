/*
 * Navigation destination content that shows the notification console screen and ignores the back
 * stack entry it receives.
 */
package com.lanrivan.spiderdesk

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanrivan.spiderdesk.ui.debug.NotificationConsoleScreen

internal val notificationConsoleDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    NotificationConsoleScreen()
}
