/*
 * Turns a per-item key function into an index lookup by applying it to items[index].
 */
package com.lanrivan.spiderdesk.feature.me

class SocialUserListKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
