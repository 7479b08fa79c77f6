/*
 * Maps a list index to the key computed for the item at that index.
 */
package com.lanrivan.spiderdesk.feature.chat

class MessageForwardKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        return key(items[it])
    }
}
