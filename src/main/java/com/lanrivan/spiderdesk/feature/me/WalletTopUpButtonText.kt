/*
 * Renders the "Top Up" label; its RowScope receiver limits calls to row content, such as a
 * button's.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WalletTopUpButtonText {
    @Composable
    operator fun RowScope.invoke() {
        Text("Top Up")
    }
}
