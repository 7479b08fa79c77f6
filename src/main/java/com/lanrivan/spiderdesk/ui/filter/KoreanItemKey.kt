/*
 * Maps a row index to a key through items[index].
 */
package com.lanrivan.spiderdesk.ui.filter

internal class KoreanItemKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
