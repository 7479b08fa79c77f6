package com.lanrivan.spiderdesk.feature.chat.openchat

// Default key/content type for category items: none.
internal object NullCategoryKey : (Any?) -> Any? {
    /**
     * Ignores the item and always returns null, whether used as key or content type.
     */
    override fun invoke(item: Any?): Any? = null
}
