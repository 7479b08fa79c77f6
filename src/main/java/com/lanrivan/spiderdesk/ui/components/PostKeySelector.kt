/*
 * Turns a per-post key function into a lookup by index in the post list.
 */
package com.lanrivan.spiderdesk.ui.components

import com.lanrivan.spiderdesk.data.repository.BoardPost

class PostKeySelector(
    private val key: (BoardPost) -> Any,
    private val items: List<BoardPost>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
