/*
 * Click callback bound to one history entry: calling it passes the entry's postId to onItemClick.
 */
package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.HistoryItem

internal class HistoryListItemClick(
    private val onItemClick: (String) -> Unit,
    private val item: HistoryItem
) : () -> Unit {
    override fun invoke() {
        selectItem()
    }

    private fun selectItem() {
        onItemClick(item.postId)
    }
}
