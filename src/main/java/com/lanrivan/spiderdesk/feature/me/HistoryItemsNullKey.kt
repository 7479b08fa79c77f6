package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.HistoryItem

/**
 * Default item key/content type: always null.
 */
object HistoryItemsNullKey : (HistoryItem) -> Any? {
    /**
     * Returns the same null for every item, so none gets its own value.
     */
    override fun invoke(item: HistoryItem): Any? = null
}
