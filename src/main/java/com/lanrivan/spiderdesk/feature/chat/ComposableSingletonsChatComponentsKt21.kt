/*
 * Draws the auto-mirrored Send icon, described in Korean as sending a recording, tinted onPrimary
 * so it stands out on a primary-coloured background.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt21 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // AutoMirrored flips the arrow in right-to-left layouts, so the send direction follows
            // the reading direction.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Send,
                contentDescription = "녹음 전송",
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}
