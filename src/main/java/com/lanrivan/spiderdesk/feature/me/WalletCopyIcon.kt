/*
 * Draws the copy icon with a null content description, so accessibility services treat it as
 * decorative and do not announce it.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object WalletCopyIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Default.ContentCopy, contentDescription = null)
    }
}
