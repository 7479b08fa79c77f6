package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * OtherUserProfileScreen 컴포저블 람다 싱글톤
 */
internal val ComposableSingletonsOtherUserProfileScreenKt11: @Composable () -> Unit = {
    Text(
        text = "차단",
        color = MaterialTheme.colorScheme.error
    )
}
