package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Report
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * OtherUserProfileScreen 컴포저블 람다 싱글톤
 */
internal val ComposableSingletonsOtherUserProfileScreenKt14: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Report,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.error
    )
}
