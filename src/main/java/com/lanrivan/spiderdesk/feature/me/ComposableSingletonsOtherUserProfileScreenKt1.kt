package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * OtherUserProfileScreen 컴포저블 람다 싱글톤
 */
internal val ComposableSingletonsOtherUserProfileScreenKt1: @Composable () -> Unit = {
    Text("프로필")
}
