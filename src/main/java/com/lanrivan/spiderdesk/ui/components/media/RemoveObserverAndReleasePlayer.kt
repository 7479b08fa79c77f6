/*
 * Acts as a DisposableEffect result, so a single dispose call both detaches the lifecycle observer
 * and releases the ExoPlayer.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

/** Lifecycle observer 해제 + exoPlayer 릴리스를 한 번의 dispose 로 묶는다. */
internal class RemoveObserverAndReleasePlayer(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no later lifecycle event reaches it after the player
        // is released.
        owner.lifecycle.removeObserver(observer)
        player.release()
    }
}
