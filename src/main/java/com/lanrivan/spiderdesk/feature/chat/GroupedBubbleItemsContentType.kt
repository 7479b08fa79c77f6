package com.lanrivan.spiderdesk.feature.chat

/**
 * Content type provider - maps an index to the content type of the item at that index
 */
class GroupedBubbleItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * A null content type is passed through unchanged. Index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
