/*
 * Maps a list index to the content type its item is given by contentType.
 */
package com.lanrivan.spiderdesk.feature.chat

internal class AttachmentPreviewContentType7<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
