/*
 * Target dimensions plus a frame-rate cap and GOP length in seconds, defaulting to 30 and 2.
 */
package com.lanrivan.spiderdesk.media.api

data class VideoPreset(
    val targetWidth: Int,
    val targetHeight: Int,
    val maxFps: Int = 30,
    val gopSeconds: Int = 2
)
