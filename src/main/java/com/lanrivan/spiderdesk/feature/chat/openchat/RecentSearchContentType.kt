/*
 * Turns a per-item content-type function into an index lookup over items; out-of-range indexes
 * throw.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal class RecentSearchContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
