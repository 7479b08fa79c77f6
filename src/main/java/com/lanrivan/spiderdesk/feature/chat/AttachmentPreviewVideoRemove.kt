/*
 * Binds one URI to the shared remove callback, so invoking it calls onRemove(uri, "video").
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri

internal class AttachmentPreviewVideoRemove(
    private val onRemove: (Uri, String) -> Unit,
    private val uri: Uri,
) : Function0<Unit> {
    override fun invoke() {
    onRemove(uri, "video")
}
}
