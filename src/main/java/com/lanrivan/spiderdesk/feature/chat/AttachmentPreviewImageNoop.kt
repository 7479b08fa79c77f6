/*
 * A no-argument action whose invocation has no effect.
 */
package com.lanrivan.spiderdesk.feature.chat

internal object AttachmentPreviewImageNoop : Function0<Unit> {
    override fun invoke() {
}
}
