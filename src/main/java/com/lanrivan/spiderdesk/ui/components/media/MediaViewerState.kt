/*
 * Immutable viewer snapshot; the defaults mean hidden, with no items and start index zero.
 */
package com.lanrivan.spiderdesk.ui.components.media

data class MediaViewerState(
    val isVisible: Boolean = false,
    val mediaItems: List<MediaEntry> = emptyList(),
    val startIndex: Int = 0
)
