package com.lanrivan.spiderdesk.data

/**
 * Represents a single video frame's raw bytes and whether it is a keyframe.
 */
data class VideoFrame(
    val data: ByteArray,
    val isKeyframe: Boolean
)
