/*
 * Shows a Korean hint asking to search messages, ending in an ellipsis. It uses the text style and
 * colour inherited from its surroundings.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt9 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Text(text = "메시지 검색...")
        }
    }
}
