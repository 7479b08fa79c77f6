package com.lanrivan.spiderdesk.feature.chat.openchat

// Default content type for lazy list items: none.
object ItemsDefaultContentTypeC : (Any?) -> Any? {
    /**
     * Always null, so the lazy list sees a single content type.
     */
    override fun invoke(it: Any?): Any? = null
}
