/*
 * Returns null for every input, which gives all lazy items one shared content type.
 */
package com.lanrivan.spiderdesk.feature.me.settings

internal object NullContentType : (Any?) -> Any? {
    override operator fun invoke(it: Any?): Any? = null
}
