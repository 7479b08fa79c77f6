package com.lanrivan.spiderdesk.feature.chat.openchat

import com.lanrivan.spiderdesk.data.model.OpenChatCategory

// Maps a list index to the key of the category at that index.
internal class CategoryKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<OpenChatCategory>,
) : (Int) -> Any? {
    /**
     * The index must be within items; otherwise the list lookup throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
