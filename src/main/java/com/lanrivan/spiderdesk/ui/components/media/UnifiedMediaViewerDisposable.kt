package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * Registers an effect for the viewer whose disposal performs no work.
 */
@Composable
internal fun UnifiedMediaViewerDisposable() {
    // Keyed on Unit, so this effect is registered once per entry into composition.
    DisposableEffect(Unit) { onDispose { } }
}
