/*
 * Maps a row index to a content type by passing items[index] to contentType.
 */
package com.lanrivan.spiderdesk.ui.filter

internal class InternationalContentTypeAdapter(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
