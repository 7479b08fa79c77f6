package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.HistoryItem

/**
 * Maps an item index to the content type of the item at that index.
 */
class HistoryItemsContentType(
    private val contentType: (HistoryItem) -> Any?,
    private val items: List<HistoryItem>
) : Function1<Int, Any?> {
    /**
     * Index must lie within items; no clamping is done, so out-of-range throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
