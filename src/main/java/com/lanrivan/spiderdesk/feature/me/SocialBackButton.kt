/*
 * Draws a back-arrow icon button that calls the caller's onBack lambda when tapped; the
 * auto-mirrored arrow flips in right-to-left layouts.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun SocialBackButton(onBack: () -> Unit) {
    IconButton(
        onClick = onBack,
    ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "back") }
}
