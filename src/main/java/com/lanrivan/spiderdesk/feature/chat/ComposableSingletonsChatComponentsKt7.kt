/*
 * Row-scoped content, shaped like a button's content lambda, that shows the Korean close label as
 * plain Text.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3

object ComposableSingletonsChatComponentsKt7 : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(RowScope: RowScope, composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0x51) == 16 && composer.skipping) {
            // Here the mask is 0x51 and the target is 16, so i = 16 can skip, while i = 17 or i =
            // 80 always redraws the text.
            composer.skipToGroupEnd()
        } else {
            Text(text = "닫기")
        }
    }
}
