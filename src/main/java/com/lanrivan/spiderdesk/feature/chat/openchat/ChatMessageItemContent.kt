/*
 * Renders the message at index as a chat row, marking it as the user's own when its senderId
 * equals currentUserId.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.model.OpenChatProfile

@Composable
internal fun LazyItemScope.ChatMessageItemContent(
    items: List<OpenChatMessage>,
    index: Int,
    currentUserId: String,
    memberProfiles: MutableState<Map<String, OpenChatProfile>>,
    showProfileOptions: MutableState<OpenChatMessage?>,
) {
    val message = items[index]
    val isMe = message.senderId == currentUserId
    // The profile is null until the sender has a map entry. A tap on someone else's message stores
    // it in showProfileOptions, and a tap on your own does nothing.
    OpenChatMessageItem(
        message,
        memberProfiles.value[message.senderId],
        isMe,
        { if (!isMe) showProfileOptions.value = message },
    )
}
