package com.lanrivan.spiderdesk.feature.chat

/**
 * A single shared instance that gives every list item the same null content type.
 */
object NullContentType : (Any?) -> Nothing? {
    // Default per-item contentType: null for every item
    override fun invoke(it: Any?): Nothing? = null
}
