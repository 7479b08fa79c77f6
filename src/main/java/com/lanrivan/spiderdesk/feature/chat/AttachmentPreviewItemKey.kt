/*
 * Turns a per-URI key function into an index-based one by passing items[index] to it.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri

internal class AttachmentPreviewItemKey(
    private val key: (Uri) -> Any,
    private val items: List<Uri>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
    return key(items[index])
}
}
