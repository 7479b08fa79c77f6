/*
 * Draws a 10 dp Close icon in fixed white, described in Korean as delete. Unlike most icons here,
 * its tint does not follow the theme.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt4 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Color.White is constant, so the glyph stays white in both light and dark themes. Its
            // caller must place it on a backdrop dark enough for it to be seen.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "삭제",
                modifier = Modifier.size(10.dp),
                tint = Color.White
            )
        }
    }
}
