/*
 * Draws the Close icon with a Korean close description, leaving size and tint at the Icon
 * defaults. It therefore takes the current content colour and the standard 24 dp size.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt8 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "닫기"
            )
        }
    }
}
