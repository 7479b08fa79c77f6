/*
 * Renders one history entry per list index inside a lazy list. It reads the entry from items,
 * builds click and remove callbacks bound to that entry, and passes them to HistoryItemCard. Each
 * callback is cached in the composer's remembered slots within its own replace group. It is
 * rebuilt only when the matching outer callback or the entry changes. The whole body is skipped
 * when the scope and index are both reported unchanged.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.lanrivan.spiderdesk.data.HistoryItem

/**
 * Item content for a history entry card in the history list.
 */
class HistoryItemsContent(
    private val items: List<HistoryItem>,
    private val onItemClick: (String) -> Unit,
    private val onItemRemove: (String) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        if ((changed and 6) == 0) {
            // Unless the caller already filled these bits, records 4 when the scope changed and 2
            // when it did not.
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Masked with 0x93, dirty equals 146 only when the 2 and 16 unchanged marks are set and
        // neither 4 nor 32 is.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // Throws if index is outside items, so index must come from this same list.
            val item = items[index]
            composer.startReplaceGroup(-967894467)

            // Remembered click callback, recreated when the callback or item changes
            composer.startReplaceGroup(245874666)
            val clickChanged = composer.changed(onItemClick) or composer.changed(item)
            var onClick = composer.rememberedValue()
            // Composer.Empty means nothing is stored yet, so the first composition always builds
            // the callback.
            if (clickChanged || onClick === Composer.Empty) {
                onClick = HistoryListItemClick(onItemClick, item)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()

            // Remembered remove callback, recreated when the callback or item changes
            composer.startReplaceGroup(245876615)
            val removeChanged = composer.changed(onItemRemove) or composer.changed(item)
            var onRemove = composer.rememberedValue()
            if (removeChanged || onRemove === Composer.Empty) {
                onRemove = HistoryListItemRemove(onItemRemove, item)
                composer.updateRememberedValue(onRemove)
            }
            composer.endReplaceGroup()

            // The casts hold because these groups only ever store the two () -> Unit callback
            // classes.
            HistoryItemCard(
                item = item,
                onClick = onClick as () -> Unit,
                onRemove = onRemove as () -> Unit,
                composer = composer,
                changed = 0
            )
            // Closes the group opened before the callbacks, so the start and end calls stay
            // paired.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
