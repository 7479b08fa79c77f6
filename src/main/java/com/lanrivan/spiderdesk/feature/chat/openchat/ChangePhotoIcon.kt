/*
 * Holds a white camera icon composable whose content description is "Change photo".
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Icons default to 24dp, so 6dp padding on each side makes this icon take a 36dp square.
 */
private val `changePhotoIcon`: @Composable () -> Unit = @Composable {
    Icon(
        Icons.Default.CameraAlt,
        contentDescription = "Change photo",
        tint = Color.White,
        modifier = Modifier.padding(6.dp)
    )
}
