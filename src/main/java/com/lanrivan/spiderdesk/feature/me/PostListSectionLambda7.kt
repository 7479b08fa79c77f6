/*
 * Draws the share icon; its null content description marks it decorative, so screen readers skip
 * it.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PostListSectionLambda7() {
    Icon(imageVector = Icons.Default.Share, contentDescription = null)
}
