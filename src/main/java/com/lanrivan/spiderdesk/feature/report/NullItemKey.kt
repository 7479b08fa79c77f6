package com.lanrivan.spiderdesk.feature.report

// Default item key/content type for lazy lists: no key
object NullItemKey : Function1<Any?, Nothing?> {

    /**
     * Returning null makes lazy lists use their default position-based keys.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
