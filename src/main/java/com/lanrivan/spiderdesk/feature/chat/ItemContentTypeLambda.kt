package com.lanrivan.spiderdesk.feature.chat

// Maps a list index to the content type of the item at that index.
class ItemContentTypeLambda(
    private val contentType: (LocationData) -> Any?,
    private val items: List<LocationData>
) : (Int) -> Any? {
    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
