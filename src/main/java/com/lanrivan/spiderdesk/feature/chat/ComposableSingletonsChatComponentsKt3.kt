/*
 * Draws a 16 dp Close icon tinted with the theme's onSurface colour, whose Korean description
 * labels cancelling a reply.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt3 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Modifier.size(16.dp) overrides the default 24 dp icon size, shrinking the glyph to
            // two thirds of its usual width and height, which keeps it small next to surrounding
            // content.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "답장 취소",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
