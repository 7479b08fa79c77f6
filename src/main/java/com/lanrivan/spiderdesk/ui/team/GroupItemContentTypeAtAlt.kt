/*
 * Index-based content-type lookup that fetches items[index] and applies contentType to that item.
 */
package com.lanrivan.spiderdesk.ui.team

class GroupItemContentTypeAtAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
