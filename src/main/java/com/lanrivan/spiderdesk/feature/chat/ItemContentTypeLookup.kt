/*
 * Turns a per-item content-type function into an index lookup over a list.
 */
package com.lanrivan.spiderdesk.feature.chat

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
