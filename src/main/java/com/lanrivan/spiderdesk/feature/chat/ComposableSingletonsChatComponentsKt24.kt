/*
 * Draws a Description icon, described in Korean as a document, with 16 dp of padding on every
 * side. It is tinted onSecondaryContainer, the foreground role for secondaryContainer surfaces.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt24 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Uses the same 16 dp inset as the audio icon but the secondary colour roles, so the
            // two file kinds differ only by glyph and colour.
            Icon(
                imageVector = Icons.Default.Description,
                contentDescription = "문서",
                modifier = Modifier.padding(16.dp),
                tint = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }
    }
}
