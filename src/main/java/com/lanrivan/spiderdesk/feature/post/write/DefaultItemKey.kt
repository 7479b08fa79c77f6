/*
 * Maps any item, null included, to a null key.
 */
package com.lanrivan.spiderdesk.feature.post.write

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
