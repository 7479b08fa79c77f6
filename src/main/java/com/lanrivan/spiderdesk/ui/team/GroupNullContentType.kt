/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.lanrivan.spiderdesk.ui.team

object GroupNullContentType : Function1<Any, Nothing?> {
    override operator fun invoke(it: Any): Nothing? = null
}
