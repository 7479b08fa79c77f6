/*
 * Adapts an element-based content-type function to an index-based lookup over the shared items
 * array.
 */
package com.lanrivan.spiderdesk.feature.chat

internal class MessageSearchItemContentType(
    private val contentType: (Any) -> Any,
    private val items: Array<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
