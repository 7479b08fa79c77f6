package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * OtherUserProfileScreen 컴포저블 람다 싱글톤
 */
internal val ComposableSingletonsOtherUserProfileScreenKt13: @Composable () -> Unit = {
    Text(
        text = "신고",
        color = MaterialTheme.colorScheme.error
    )
}
