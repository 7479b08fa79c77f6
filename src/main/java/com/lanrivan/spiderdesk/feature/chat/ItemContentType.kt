/*
 * Adapts a per-message content-type function into a lookup by list index over a fixed message
 * list.
 */
package com.lanrivan.spiderdesk.feature.chat

private class ItemContentType(
    private val contentType: (ChatMessage) -> Any?,
    private val items: List<ChatMessage>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
