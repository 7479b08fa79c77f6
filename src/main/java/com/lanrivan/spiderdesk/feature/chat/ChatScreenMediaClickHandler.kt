/*
 * Opens the media viewer when one of a message's media URLs is tapped. It sets the start index,
 * then the message, then the open flag.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ChatScreenMediaClickHandler(
    private val message: ChatMessage,
    private val viewerStartIndex: MutableIntState,
    private val viewerCurrentMessage: MutableState<ChatMessage?>,
    private val viewerOpen: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(url: String) {
        val startIndex = message.mediaUrls.indexOf(url)
        // A URL that is not in mediaUrls gives indexOf -1, so the viewer stays closed.
        if (startIndex >= 0) {
            viewerStartIndex.intValue = startIndex
            viewerCurrentMessage.value = message
            viewerOpen.value = true
        }
    }
}
