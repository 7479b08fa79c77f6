/*
 * Emits nothing. Invoke either skips its group when unchanged or returns without drawing, so it
 * works as an empty composable slot.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt5 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}
