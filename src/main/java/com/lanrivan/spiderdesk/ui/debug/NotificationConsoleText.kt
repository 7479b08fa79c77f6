/*
 * Renders the given string as a Material 3 Text with default styling.
 */
package com.lanrivan.spiderdesk.ui.debug

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun NotificationConsoleText(t: String) {
    Text(text = t)
}
