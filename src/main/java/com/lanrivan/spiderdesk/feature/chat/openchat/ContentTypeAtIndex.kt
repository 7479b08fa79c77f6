/*
 * Turns a per-message content-type function into a lookup by index into items.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal class ContentTypeAtIndex(
    private val contentType: (OpenChatMessage) -> Any?,
    private val items: List<OpenChatMessage>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
