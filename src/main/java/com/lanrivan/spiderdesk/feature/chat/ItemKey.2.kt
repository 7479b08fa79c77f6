/*
 * Turns a per-message key function into a key lookup by index over items.
 */
package com.lanrivan.spiderdesk.feature.chat

class ItemKey(
    private val key: (ChatMessage) -> Any,
    private val items: List<ChatMessage>
) : (Int) -> Any {
    // key: (index: Int) -> Any
    override fun invoke(index: Int): Any = key(items[index])
}
