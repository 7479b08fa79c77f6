/*
 * A key function that returns null for every item passed in.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal object RecentSearchNullKey : Function1<Any?, Nothing?> {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
