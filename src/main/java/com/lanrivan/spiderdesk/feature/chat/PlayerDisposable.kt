/*
 * Releases the given ExoPlayer when its Compose DisposableEffect leaves composition.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposable(private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
