/*
 * Composable lambda object that renders the fixed heading text "Wallet".
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WalletTitle : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("Wallet")
    }
}
