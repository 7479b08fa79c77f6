package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/**
 * Item content for a date header in the history list.
 */
internal class HistoryListDateHeaderItem(
    private val date: String
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip recomposition when nothing relevant changed
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Draws the header whenever skipping is not allowed; passing 0 gives DateHeader no
            // change information from here.
            DateHeader(date, composer, 0)
        }
    }
}
