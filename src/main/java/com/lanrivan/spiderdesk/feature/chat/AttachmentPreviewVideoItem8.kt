/*
 * Draws one video row of a lazy attachment list. The Uri at index goes to AttachmentPreviewItem
 * with the "video" tag, a remove callback built from onRemove and the Uri, a no-op handler and a
 * remembered content lambda built from that Uri. The scope and index flags decide whether the
 * whole row is skipped.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class AttachmentPreviewVideoItem8(private val items: List<Uri>, private val onRemove: (Uri, String) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 0x6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when scope is unchanged (2), index is unchanged (16), the caller's 128 bit is
        // set, bit 1 is clear and the composer is skipping.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Tracing start and end run only while a trace is in progress, and they stay
                // paired inside this branch.
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            val item = items[index]
            composer.startReplaceGroup(2078959994)
            AttachmentPreviewItem(item, "video", AttachmentPreviewVideoRemove(onRemove, item), AttachmentPreviewVideoNoop,
                rememberComposableLambda(445393790, true, AttachmentPreviewVideoContent(item), composer, 54), composer, 27704, 0)
            // Closes the replace group opened above. The two calls must stay paired, or the
            // composer's group structure is unbalanced.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
