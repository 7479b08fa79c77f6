/*
 * Draws an outlined description icon labelled Document, tinted with onSecondaryContainer so it
 * reads on a secondary container background.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Modifiers apply in order, so size fixes the outer box at 20dp first and the 10dp padding is then
 * taken from inside that box rather than added around it.
 */
private val DocumentIcon: @Composable () -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = Icons.Outlined.Description,
        contentDescription = "Document",
        modifier = Modifier.size(20.dp).padding(10.dp),
        tint = MaterialTheme.colorScheme.onSecondaryContainer
    )
}
