/*
 * Draws the trash-can delete icon; its null content description marks it decorative, so screen
 * readers skip it.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PostListSectionLambda5() {
    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
}
