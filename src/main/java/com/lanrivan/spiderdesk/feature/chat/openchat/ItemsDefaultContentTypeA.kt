package com.lanrivan.spiderdesk.feature.chat.openchat

// Default content type for lazy list items: none.
object ItemsDefaultContentTypeA : (Any?) -> Any? {
    /**
     * Every item gets the same null, so all items share one content type.
     */
    override fun invoke(it: Any?): Any? = null
}
