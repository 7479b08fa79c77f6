/*
 * Maps an index to the key that key computes for items[index].
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal class OpenChatKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
