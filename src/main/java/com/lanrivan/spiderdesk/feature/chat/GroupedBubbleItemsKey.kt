package com.lanrivan.spiderdesk.feature.chat

/**
 * Key provider - maps an index to the key of the item at that index
 */
class GroupedBubbleItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Index must be within items; the key comes from the item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
