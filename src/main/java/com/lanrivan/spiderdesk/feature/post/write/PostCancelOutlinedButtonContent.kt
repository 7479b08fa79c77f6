/*
 * Lays out an 18dp delete icon, an 8dp gap and a fixed text label in sequence; the RowScope
 * receiver fits a button's content slot.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.PostCancelOutlinedButtonContent() {
    // The null content description makes accessibility services skip the icon and rely on the
    // label.
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    // The gap keeps the icon from touching the label.
    Spacer(Modifier.width(8.dp))
    Text("Cancel")
}
