/*
 * Turns a per-URI content-type function into an index-based one by passing items[index] to it.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri

internal class AttachmentPreviewItemContentType(
    private val contentType: (Uri) -> Any?,
    private val items: List<Uri>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
    return contentType(items[index])
}
}
