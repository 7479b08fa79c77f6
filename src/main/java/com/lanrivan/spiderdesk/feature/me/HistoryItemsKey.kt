package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.HistoryItem

/**
 * Maps an item index to the key of the item at that index.
 */
class HistoryItemsKey(
    private val key: (HistoryItem) -> Any?,
    private val items: List<HistoryItem>
) : Function1<Int, Any?> {
    /**
     * Index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
