/*
 * Maps an index in the post list to the content type that the per-post function returns.
 */
package com.lanrivan.spiderdesk.ui.components

import com.lanrivan.spiderdesk.data.repository.BoardPost

class PostContentTypeSelector(
    private val contentType: (BoardPost) -> Any?,
    private val items: List<BoardPost>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
