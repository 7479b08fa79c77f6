/*
 * A key function that returns null for any item, so no item gets an explicit key.
 */
package com.lanrivan.spiderdesk.feature.chat

object MessageForwardNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
