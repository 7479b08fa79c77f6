/*
 * Renders the subscription card as a lazy-list item. It reads the current SubscriptionInfo from
 * the shared state on each composition and hands it, with the navigation callback, to
 * SubscriptionCard, inset 16dp horizontally and 8dp vertically.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 구독 카드
internal class MyPageMainScreenItemContent3(
    val onNavigateToSubscription: () -> Unit,
    val subscriptionInfoState: MutableState<SubscriptionInfo>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        SubscriptionCard(
            subscriptionInfoState.value,
            onNavigateToSubscription,
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
}
