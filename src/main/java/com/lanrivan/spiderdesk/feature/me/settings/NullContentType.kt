/*
 * A content-type function that ignores its argument and returns null.
 */
package com.lanrivan.spiderdesk.feature.me.settings

class NullContentType : Function1<Any?, Nothing?> {

    override operator fun invoke(it: Any?): Nothing? = null
}
