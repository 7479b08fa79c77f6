/*
 * Keeps one shared lazy-list item lambda that renders NoMoreMessagesIndicator, reused across
 * recompositions instead of being re-created.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsInfiniteScrollChatListKt2 {
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        NoMoreMessagesIndicator()
    }
}
