package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * OtherUserProfileScreen 컴포저블 람다 싱글톤
 */
internal val ComposableSingletonsOtherUserProfileScreenKt15: @Composable RowScope.() -> Unit = {
    Text("차단")
}
