/*
 * Turns an item-based content-type function into a lookup by list index over a fixed list.
 */
package com.lanrivan.spiderdesk.feature.chat

class MessageForwardContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        return contentType(items[it])
    }
}
