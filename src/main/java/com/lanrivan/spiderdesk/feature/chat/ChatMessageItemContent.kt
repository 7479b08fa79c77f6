package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 채팅 목록의 메시지 아이템 slot lambda. */
internal fun chatMessageItemContent(
    items: List<ChatMessage>,
    currentUserId: String,
    uploadManager: MediaUploadManager,
    viewerStartIndex: MutableIntState,
    viewerCurrentMessage: MutableState<ChatMessage?>,
    viewerOpen: MutableState<Boolean>,
    showMessageOptions: MutableState<ChatMessage?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val message = items[index]
    val isCurrentUser = message.senderId == currentUserId
    SimpleMessageBubble(
        message = message,
        isCurrentUser = isCurrentUser,
        currentUserId = currentUserId,
        onMediaClick = MessageViewerCallback(message, viewerStartIndex, viewerCurrentMessage, viewerOpen),
        onMessageOptionsClick = remember { MessageOptionsCallback(showMessageOptions) },
        uploadManager = uploadManager,
        modifier = Modifier.padding(horizontal = 4.dp)
    )
}
