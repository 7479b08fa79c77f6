/*
 * Holds one fixed lambda that renders the plain "Password" text.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ComposableSingletonsOpenChatDetailScreenKt2: @Composable () -> Unit = {
    Text(text = "Password")
}
