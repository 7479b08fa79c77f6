/*
 * Emits no UI in any case. Its only work is skipping its group when the masked changed flags equal
 * 2 and the composer is skipping.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt6 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}
