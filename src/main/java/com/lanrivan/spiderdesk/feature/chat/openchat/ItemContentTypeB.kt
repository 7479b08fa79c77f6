/*
 * Maps a lazy list index to a content type by passing items[index] to contentType.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

class ItemContentTypeB(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
