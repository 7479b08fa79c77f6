/*
 * Ignores its argument and always returns null for any input.
 */
package com.lanrivan.spiderdesk.ui.components

object PostNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
