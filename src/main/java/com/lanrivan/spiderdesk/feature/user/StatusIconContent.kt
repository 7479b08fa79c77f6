/*
 * Draws a user's current status as one icon chosen by getStatusIcon, tinted and labelled from the
 * status's color and displayName.
 */
package com.lanrivan.spiderdesk.feature.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Summary of a user's status
 */
@Composable
fun UserStatusSummary(
    status: UserStatusData,
    modifier: Modifier = Modifier
) {
    // With one child the 4 dp spacing adds no gap, so the size comes from the caller's modifier
    // plus the icon's 8 dp padding.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Just show the current status icon
        Icon(
            imageVector = getStatusIcon(status.status),
            contentDescription = status.status.displayName,
            modifier = Modifier.padding(8.dp),
            tint = status.status.color
        )
    }
}
