package com.lanrivan.spiderdesk.feature.chat.openchat

// Default content type for lazy list items: none.
object ItemsDefaultContentTypeB : (Any?) -> Any? {
    /**
     * Constant null for every item, so no item differs in content type.
     */
    override fun invoke(it: Any?): Any? = null
}
