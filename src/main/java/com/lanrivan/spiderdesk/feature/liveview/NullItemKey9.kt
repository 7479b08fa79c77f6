package com.lanrivan.spiderdesk.feature.liveview

/**
 * Default content type for grid items: always null.
 */
private object NullItemKey9 : (Any?) -> Any? {
    /**
     * Ignores its argument; null for every item means one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
