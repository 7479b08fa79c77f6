/*
 * Remove callback bound to one history entry: calling it passes the entry's id, not its postId, to
 * onItemRemove.
 */
package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.HistoryItem

internal class HistoryListItemRemove(
    private val onItemRemove: (String) -> Unit,
    private val item: HistoryItem
) : () -> Unit {
    override fun invoke() {
        removeItem()
    }

    private fun removeItem() {
        onItemRemove(item.id)
    }
}
