/*
 * Draws the outlined email icon with no content description, so accessibility services treat it as
 * decorative.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun FeedbackScreenLambda5() {
    Icon(Icons.Outlined.Email, contentDescription = null)
}
