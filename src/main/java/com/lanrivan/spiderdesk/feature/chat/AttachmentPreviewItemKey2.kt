/*
 * Turns a per-URI key function into an index-based one, returning key(items[index]).
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri

internal class AttachmentPreviewItemKey2(
    private val key: (Uri) -> Any,
    private val items: List<Uri>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
    return key(items[index])
}
}
