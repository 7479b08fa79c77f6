/*
 * Turns a per-item key function into an index lookup over items.
 */
package com.lanrivan.spiderdesk.feature.chat

internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
