/*
 * Draws a money icon with no content description, tinted with the theme's outline color when the
 * item is free and with its primary color otherwise.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachMoney
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun MarketFieldsIcon(isFree: Boolean) {
    Icon(
        Icons.Outlined.AttachMoney,
        null,
        tint = if (isFree) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.primary
    )
}
