/*
 * Function object that returns null for any argument it receives.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

internal object NoItemKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
