/*
 * Draws the outlined check-circle icon tinted with the theme's primary colour.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun FeedbackScreenLambda7() {
    // With a null content description the icon is skipped by screen readers, so nearby text must
    // carry its meaning.
    Icon(
        Icons.Outlined.CheckCircle,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary,
    )
}
