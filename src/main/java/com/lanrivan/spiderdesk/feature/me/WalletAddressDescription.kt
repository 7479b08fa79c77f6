/*
 * Draws a centered note saying the wallet address can receive coins from other users and should be
 * copied and shared.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal object WalletAddressDescription {
    @Composable
    operator fun ColumnScope.invoke() {
        Text(
            text = "You can receive coins from other users with this address. Copy and share it.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(16.dp)
        )
    }
}
