/*
 * Binds one URI to the shared remove callback, so invoking it calls onRemove(uri, "doc").
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri

internal class AttachmentPreviewDocRemove(
    private val onRemove: (Uri, String) -> Unit,
    private val uri: Uri,
) : Function0<Unit> {
    override fun invoke() {
    onRemove(uri, "doc")
}
}
