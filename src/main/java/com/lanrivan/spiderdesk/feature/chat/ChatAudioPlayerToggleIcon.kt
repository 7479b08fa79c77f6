/*
 * Draws the chat audio player's play or pause icon. The icon and its content description follow
 * playing.value, so the icon recomposes whenever that state flips. The tint is the theme's primary
 * color when a player exists and a faded onSurface otherwise.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.media3.exoplayer.ExoPlayer

internal class ChatAudioPlayerToggleIcon(private val player: ExoPlayer?, private val playing: MutableState<Boolean>) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Masking with 11 leaves 2 only when the caller reports nothing changed. The icon is then
        // skipped, provided the composer is skipping.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val imageVector: ImageVector = if (playing.value) Icons.Default.Pause else Icons.Default.PlayArrow
            val contentDesc = if (playing.value) "일시정지" else "재생"
            val color: Long
            if (player != null) {
                // Each tint branch has its own replace group with a distinct key, so gaining or
                // losing the player swaps groups rather than mixing their state.
                composer.startReplaceGroup(-447783839)
                color = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).primary.value.toLong()
                composer.endReplaceGroup()
            } else {
                // Dimmed icon while no player is available
                composer.startReplaceGroup(-447781236)
                color = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).onSurface.copy(alpha = 0.3f).value.toLong()
                composer.endReplaceGroup()
            }
            IconKt.Icon_ww6aTOc(imageVector, contentDesc, null, color, composer, 0, 4)
        }
    }
}
