package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Reading chatInfo here means the name updates when the chat finishes loading.
 */
@Composable
fun LazyItemScope.ChatTypingIndicatorItem(chatInfo: MutableState<Chat?>) {
    // Name shown in the typing indicator, with a fallback when the chat is not loaded
    val otherParticipantName = chatInfo.value?.otherParticipantName ?: "상대방"

    TypingIndicator(
        otherParticipantName
    )
}
