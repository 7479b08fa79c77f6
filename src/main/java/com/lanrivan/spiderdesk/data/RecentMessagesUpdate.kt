package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.feature.chat.ChatMessage

/**
 * UI 상태 업데이트를 담당하는 Command
 */
internal class RecentMessagesUpdate(
    private val onMessagesUpdate: (List<ChatMessage>) -> Unit,
    private val uiMessages: List<ChatMessage>
) {

    /**
     * The callback gets the list exactly as passed in, with no sorting or filtering.
     */
    fun execute() {
        // UI에 메시지 리스트를 한 번에 전달
        onMessagesUpdate(uiMessages)
    }
}
