/*
 * Renders the wallet section as a lazy-list item. It reads the current wallet from shared state
 * and wires three actions: copying the address, sending coins and opening transaction history.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.CoinWallet

// 지갑 섹션
internal class MyPageMainScreenItemContent4(
    val onNavigateToSendCoins: () -> Unit,
    val onNavigateToTransactionHistory: () -> Unit,
    val userWalletState: MutableState<CoinWallet>,
    val clipboardManager: ClipboardManager,
    val showCopyMessageState: MutableState<Boolean>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The inset comes from the wrapping Box rather than from WalletSection, matching the
        // subscription card's 16dp by 8dp padding.
        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The copy action calls the same copyWalletAddress helper, with wallet, clipboard and
            // copy-message state, that the profile section uses.
            WalletSection(
                userWalletState.value,
                { copyWalletAddress(userWalletState, clipboardManager, showCopyMessageState) },
                onNavigateToSendCoins,
                onNavigateToTransactionHistory
            )
        }
    }
}
