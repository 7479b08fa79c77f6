/*
 * Maps a list index to the key of the message at that position.
 */
package com.lanrivan.spiderdesk.feature.chat

private class ItemKey(
    private val key: (ChatMessage) -> Any,
    private val items: List<ChatMessage>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
