/*
 * Releases the chat audio ExoPlayer when the effect is disposed, and does nothing when the player
 * is null.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class ChatAudioPlayerDisposable(private val player: ExoPlayer?) : DisposableEffectResult {
    override fun dispose() {
        player?.release()
    }
}
