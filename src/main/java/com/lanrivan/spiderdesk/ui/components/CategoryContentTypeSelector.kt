/*
 * Turns a per-value content-type function into a lookup by index over the category list.
 */
package com.lanrivan.spiderdesk.ui.components

class CategoryContentTypeSelector(
    private val contentType: (Any?) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
