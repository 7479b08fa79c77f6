/*
 * Turns a key function of index and Thumb into an index-only key lookup.
 */
package com.lanrivan.spiderdesk.feature.post

class PostCardListItemKey(
    private val key: (Int, Thumb) -> Any,
    private val items: List<Thumb>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
