/*
 * Index-based key lookup that fetches items[index] and passes it to key.
 */
package com.lanrivan.spiderdesk.ui.team

class GroupItemKeyAtAlt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
