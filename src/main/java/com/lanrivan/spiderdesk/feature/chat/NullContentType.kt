/*
 * Content-type function that gives every item a null content type.
 */
package com.lanrivan.spiderdesk.feature.chat

internal object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
