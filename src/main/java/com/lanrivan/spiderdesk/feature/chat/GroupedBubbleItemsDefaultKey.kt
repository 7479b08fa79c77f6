package com.lanrivan.spiderdesk.feature.chat

/**
 * Default key function that returns null (no key specified).
 */
object GroupedBubbleItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returns null for every item, whatever its value or type.
     */
    override fun invoke(item: Any?): Any? = null
}
