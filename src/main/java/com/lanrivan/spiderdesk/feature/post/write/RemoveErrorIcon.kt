/*
 * Draws an outlined close icon labelled Remove, tinted with the theme's error color.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The error tint marks this remove action as tied to an error state, and the Remove description is
 * read by accessibility services.
 */
private val RemoveErrorIcon: @Composable () -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Remove",
        tint = MaterialTheme.colorScheme.error
    )
}
