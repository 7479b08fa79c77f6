/*
 * Keeps one composable lambda that draws the back arrow, which flips in right-to-left layouts and
 * is labelled "Back" for accessibility services.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsViewHistoryScreen {
    internal val lambda_1 = @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back"
            )
        }
}
