/*
 * A no-argument action whose invocation has no effect.
 */
package com.lanrivan.spiderdesk.feature.chat

internal object AttachmentPreviewVideoNoop : Function0<Unit> {
    override fun invoke() {
}
}
