/*
 * Turns a list index into the key computed for the item stored there.
 */
package com.lanrivan.spiderdesk.feature.post.write

internal class StorySubCategoryItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
