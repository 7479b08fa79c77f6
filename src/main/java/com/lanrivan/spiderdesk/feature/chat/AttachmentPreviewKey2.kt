/*
 * Maps a list index to the key that the key function gives its item.
 */
package com.lanrivan.spiderdesk.feature.chat

internal class AttachmentPreviewKey2<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
