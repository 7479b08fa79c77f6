package com.lanrivan.spiderdesk.feature.chat.openchat

import com.lanrivan.spiderdesk.data.model.OpenChat

// Maps a list index to the key of the chat at that index.
internal class ChatKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<OpenChat>,
) : (Int) -> Any? {
    /**
     * The index must be within items; otherwise the list lookup throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
