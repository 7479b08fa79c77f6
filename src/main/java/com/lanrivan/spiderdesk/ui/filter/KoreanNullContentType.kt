/*
 * Content-type function that ignores its argument and returns null for every item.
 */
package com.lanrivan.spiderdesk.ui.filter

internal object KoreanNullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
