/*
 * Settings button for a row of top-bar actions. The RowScope receiver means it can only be called
 * inside a Row, and onSettings runs on each press.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.TopBarActionsContent(
    onSettings: () -> Unit,
) {
    IconButton(onSettings) {
        Icon(Icons.Filled.Settings, contentDescription = "Settings")
    }
}
