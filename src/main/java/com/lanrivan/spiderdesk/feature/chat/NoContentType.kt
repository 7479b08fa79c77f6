/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.lanrivan.spiderdesk.feature.chat

private object NoContentType : (Any) -> Any? {
    override fun invoke(ignoredContentType: Any) = null
}
