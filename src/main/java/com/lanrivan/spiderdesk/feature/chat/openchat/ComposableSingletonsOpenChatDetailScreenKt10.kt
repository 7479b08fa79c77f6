/*
 * Holds a single fixed lambda that shows the "Enter Password" text.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ComposableSingletonsOpenChatDetailScreenKt10: @Composable () -> Unit = {
    Text(text = "Enter Password")
}
