/*
 * Draws a Refresh icon, whose Korean description labels a re-record action, tinted with the
 * theme's onSurface colour.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt20 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            // Skipping happens only when i masked with 0xb equals 2 and the composer is skipping.
            // For example, i = 3 gives 3 and 0xb = 3, so the icon is emitted anyway.
            composer.skipToGroupEnd()
        } else {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "다시 녹음",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
