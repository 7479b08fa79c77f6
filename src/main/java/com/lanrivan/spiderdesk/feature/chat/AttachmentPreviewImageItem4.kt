/*
 * Draws one image row of a lazy attachment list. The Uri at index goes to AttachmentPreviewItem
 * with the "image" tag, a remove callback built from onRemove and the Uri, a no-op handler and a
 * remembered content lambda built from the same Uri. The row is skipped when neither scope nor
 * index changed and the composer allows skipping.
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

internal class AttachmentPreviewImageItem4(private val items: List<Uri>, private val onRemove: (Uri, String) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 0x6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // When the caller leaves the 0x30 bits unset, index is compared here: 32 marks it changed
        // and 16 marks it the same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // index must lie within items, otherwise the lookup throws.
            val item = items[index]
            composer.startReplaceGroup(2078296842)
            AttachmentPreviewItem(item, "image", AttachmentPreviewImageRemove(onRemove, item), AttachmentPreviewImageNoop,
                rememberComposableLambda(-1630788523, true, AttachmentPreviewImageContent(item), composer, 54), composer, 27704, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
