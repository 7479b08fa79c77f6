/*
 * A fallback selector that ignores its argument and returns null for every input.
 */
package com.lanrivan.spiderdesk.feature.chat

internal object AttachmentPreviewDefaultKey : Function1<Any, Any?> {
    override fun invoke(it: Any): Any? {
    return null
}
}
