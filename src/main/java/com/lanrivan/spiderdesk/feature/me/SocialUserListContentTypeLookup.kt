/*
 * Turns a per-item content-type function into an index lookup by applying it to items[index].
 */
package com.lanrivan.spiderdesk.feature.me

class SocialUserListContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
