/*
 * Process-wide holder of the media viewer's state: callers observe the read-only flow, `show`
 * opens the viewer and `dismiss` closes it.
 */
package com.lanrivan.spiderdesk.ui.components.media

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object MediaViewerManager {
    private val _state = MutableStateFlow(MediaViewerState())
    val state: StateFlow<MediaViewerState> = _state.asStateFlow()

    fun show(mediaItems: List<MediaEntry>, startIndex: Int = 0) {
        _state.value = MediaViewerState(
            isVisible = true,
            mediaItems = mediaItems,
            startIndex = startIndex
        )
    }

    fun dismiss() {
        // Copies rather than resets, so the items and start index stay in the state after the
        // viewer is hidden.
        _state.value = _state.value.copy(isVisible = false)
    }
}
