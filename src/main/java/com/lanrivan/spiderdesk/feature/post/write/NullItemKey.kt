/*
 * Key function returning null for every item, whatever is passed.
 */
package com.lanrivan.spiderdesk.feature.post.write

class NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
