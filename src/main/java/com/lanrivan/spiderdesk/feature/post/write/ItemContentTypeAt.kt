/*
 * Turns a per-item content-type function into a lookup by position in items.
 */
package com.lanrivan.spiderdesk.feature.post.write

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws before contentType runs.
        return contentType(items[index])
    }
}
