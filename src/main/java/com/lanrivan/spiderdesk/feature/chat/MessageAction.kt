/*
 * A sealed set of message actions, so a when over it can be exhaustive; Delete and React carry
 * only the message id, not the message.
 */
package com.lanrivan.spiderdesk.feature.chat

// 메시지 액션
sealed class MessageAction {
    data class Reply(val message: ChatMessage) : MessageAction()
    data class Edit(val message: ChatMessage) : MessageAction()
    data class Delete(val messageId: String) : MessageAction()
    data class React(val messageId: String, val emoji: String) : MessageAction()
    data class Forward(val message: ChatMessage) : MessageAction()
}
