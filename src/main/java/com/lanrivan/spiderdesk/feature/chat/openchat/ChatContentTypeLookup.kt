package com.lanrivan.spiderdesk.feature.chat.openchat

import com.lanrivan.spiderdesk.data.model.OpenChat

// Maps a list index to the content type of the chat at that index.
internal class ChatContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<OpenChat>,
) : (Int) -> Any? {
    /**
     * The index must be within items, so the list count must match items.size.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
