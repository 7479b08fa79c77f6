/*
 * Turns a per-message key function into a lookup by index into items, so p1 must be a valid index.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal class KeyAtIndex(
    private val key: (OpenChatMessage) -> String,
    private val items: List<OpenChatMessage>,
) : Function1<Int, String> {
    override fun invoke(p1: Int): String = key(items[p1])
}
