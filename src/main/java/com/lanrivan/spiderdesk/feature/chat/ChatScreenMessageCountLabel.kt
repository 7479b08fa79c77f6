/*
 * Shows the number of messages currently held in the shared list as a small, dimmed text row
 * inside a lazy list item.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 메시지 개수 정보 표시
 */
internal class ChatScreenMessageCountLabel(
    private val messages: MutableState<List<ChatMessage>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // messages.value is read during composition, so the count updates whenever the list state
        // is replaced. Alpha 0.6 dims the onSurface color.
        Text(
            text = "메시지: ${messages.value.size}개",
            modifier = Modifier.padding(8.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall
        );
    }
}
