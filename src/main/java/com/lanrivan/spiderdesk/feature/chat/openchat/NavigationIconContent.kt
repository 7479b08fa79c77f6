/*
 * Back-arrow button for a top bar that calls onBack when pressed, with an auto-mirrored arrow that
 * flips in right-to-left layouts.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun NavigationIconContent(
    onBack: () -> Unit,
) {
    IconButton(onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
