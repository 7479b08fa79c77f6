package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.CoinWallet

// Button content showing the shortened wallet address, or a placeholder while the wallet is not loaded.
internal fun MyPageComponentsWalletAddressLabel(wallet: CoinWallet?): @Composable RowScope.() -> Unit = {
    Text(
        text = wallet?.address?.let { it.take(8) + "..." + it.takeLast(6) } ?: "Loading...",
        style = MaterialTheme.typography.bodySmall
    )
}
