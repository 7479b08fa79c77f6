/*
 * Holds a gray person icon composable whose content description is "Profile".
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 24dp padding on each side of the default 24dp icon makes it occupy a 72dp square.
 */
private val `profileIcon`: @Composable () -> Unit = @Composable {
    Icon(
        Icons.Default.Person,
        contentDescription = "Profile",
        tint = Color.Gray,
        modifier = Modifier.padding(24.dp),
    )
}
