/*
 * Shows a fixed "Cancel" text label, tinted with the caller's secondary text color, inside a row.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint", "detekt", "ViewModelForwarding")
@Composable
internal fun RowScope.CancelLabel(secondaryTextColor: Color) {
    Text(
        text = "Cancel",
        color = secondaryTextColor,
    )
}
