/*
 * Draws one document row of a lazy attachment list. It looks up the Uri at index and passes it to
 * AttachmentPreviewItem with the "doc" tag, a remove callback built from onRemove and that Uri,
 * and shared content. Change flags decide whether the row can be skipped.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class AttachmentPreviewDocItem16(private val items: List<Uri>, private val onRemove: (Uri, String) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller leaves the 0x6 bits unset, scope is compared here: 4 marks it changed
        // and 2 marks it the same.
        if ((changed and 0x6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Example of a skip: an unchanged scope (2), an unchanged index (16) and the caller's 128
        // bit add up to 146.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // index must lie within items, otherwise the lookup throws.
            val item = items[index]
            composer.startReplaceGroup(2080956735)
            AttachmentPreviewItem(item, "doc", AttachmentPreviewDocRemove(onRemove, item), null, ComposableSingletons.lambda_10, composer, 24632, 8)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
