/*
 * Maps a lazy list index to the key that key computes for items[index].
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

class ItemKeyB(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
