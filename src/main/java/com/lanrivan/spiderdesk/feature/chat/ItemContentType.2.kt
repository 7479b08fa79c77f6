/*
 * Adapts a per-message contentType function into a lookup by index over items.
 */
package com.lanrivan.spiderdesk.feature.chat

class ItemContentType(
    private val contentType: (ChatMessage) -> Any?,
    private val items: List<ChatMessage>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
