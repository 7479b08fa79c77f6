package com.lanrivan.spiderdesk.feature.chat

// Content type used when the list items declare none: always null.
object DefaultContentType : (Any?) -> Any? {
    /**
     * Returning null for every item gives all items the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
