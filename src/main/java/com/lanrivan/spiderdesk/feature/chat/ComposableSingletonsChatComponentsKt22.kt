/*
 * Draws an AudioFile icon, described in Korean as audio, with 16 dp of padding. It is tinted
 * onPrimaryContainer, the Material foreground role for primaryContainer surfaces.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt22 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // With the default 24 dp icon size, the padding makes the whole element 56 dp across
            // (24 + 2 × 16), so any container must allow at least that much.
            Icon(
                imageVector = Icons.Default.AudioFile,
                contentDescription = "오디오",
                modifier = Modifier.padding(16.dp),
                tint = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }
}
