/*
 * Ignores its argument and always returns null; CategoryRowItem uses it for chip content types.
 */
package com.lanrivan.spiderdesk.ui.components

object CategoryNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
