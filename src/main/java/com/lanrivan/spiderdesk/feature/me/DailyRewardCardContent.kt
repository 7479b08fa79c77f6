/*
 * Shows a daily reward card whose state lives in MutableState holders owned by the caller, so the
 * composable keeps none of its own. Pressing the button launches a coroutine in the caller's scope
 * that claims the reward through the repository. On success it records the streak and reloads the
 * wallet balance. On failure it stores the repository's message instead. That message text then
 * decides what is shown under the button and in which colour.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.data.CoinWalletRepository
import com.lanrivan.spiderdesk.data.SpiderCoinSettings

import java.math.BigDecimal

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun DailyRewardCardContent(
    scope: CoroutineScope,
    repository: CoinWalletRepository,
    coinSettings: MutableState<SpiderCoinSettings?>,
    dailyStreak: MutableState<Int>,
    dailyRewardLoading: MutableState<Boolean>,
    dailyRewardMessage: MutableState<String?>,
    balance: MutableState<BigDecimal?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Daily Reward",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
        )

        val settings = coinSettings.value
        // Falls back to 5 and "SC" while coinSettings is still null, so the subtitle always has
        // values to show.
        val reward = settings?.dailyReward ?: 5
        val symbol = settings?.symbol ?: "SC"

        Text(
            "매일 ${reward} ${symbol} 받기",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
        )

        // A streak of zero or below hides this line entirely.
        if (dailyStreak.value > 0) {
            Text(
                "Streak: ${dailyStreak.value} days",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onTertiaryContainer,
            )
        }

        Button(
            onClick = {
                scope.launch {
                    // The flag is set before the suspending claim and cleared after it, so the
                    // button stays disabled while a claim is in flight and cannot start a second
                    // one.
                    dailyRewardLoading.value = true
                    val result = repository.claimDailyReward()
                    dailyRewardLoading.value = false
                    if (result.success) {
                        // The symbol is read again here so it matches the settings at the moment
                        // the claim returns, not at the last composition.
                        val sym = coinSettings.value?.symbol ?: "SC"
                        dailyRewardMessage.value = "+${result.reward} $sym earned!"
                        dailyStreak.value = result.streak
                        // 코인 잔액 갱신
                        val updatedWallet = repository.getCurrentUserWallet()
                        // A null wallet sets the shown balance to null.
                        balance.value = updatedWallet?.balance
                    } else {
                        // A fixed fallback text is used when the repository gives no message.
                        dailyRewardMessage.value = result.message ?: "이미 받았습니다"
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !dailyRewardLoading.value,
        ) {
            // The spinner replaces the label while loading, keeping the button's place in the
            // layout.
            if (dailyRewardLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                )
            } else {
                Text("Claim")
            }
        }

        val message = dailyRewardMessage.value
        if (message != null) {
            Text(
                message,
                style = MaterialTheme.typography.bodySmall,
                color = if (message.startsWith("+")) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.error
                },
            )
        }
    }
}
