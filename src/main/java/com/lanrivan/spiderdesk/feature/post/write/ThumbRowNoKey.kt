package com.lanrivan.spiderdesk.feature.post.write

/** Default content type for Lazy* items: returns null for every item. */
object ThumbRowNoKey : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
