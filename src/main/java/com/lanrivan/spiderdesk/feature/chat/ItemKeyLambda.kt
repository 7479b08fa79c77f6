package com.lanrivan.spiderdesk.feature.chat

// Maps a list index to the key of the item at that index.
class ItemKeyLambda(
    private val key: (LocationData) -> Any?,
    private val items: List<LocationData>
) : (Int) -> Any? {
    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
