/*
 * Click callback that forwards one captured message to the supplied message-click handler.
 */
package com.lanrivan.spiderdesk.feature.chat

internal class SearchMessageClick(
    private val onMessageClick: (ChatMessage) -> Unit,
    private val message: ChatMessage,
) : () -> Unit {
    override fun invoke() = onMessageClick(message)
}
