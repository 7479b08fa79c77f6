/*
 * Turns a per-category key function into a lookup by index.
 */
package com.lanrivan.spiderdesk.ui.components

class CategoryKeySelector(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
