package com.lanrivan.spiderdesk.feature.devices

import android.util.Log
import androidx.compose.runtime.MutableState
import org.webrtc.RendererCommon

/**
 * Copies the decoded frame size into Compose state so the layout follows resolution changes;
 * rotation is only logged, never stored.
 */
internal class VideoFrameRendererEvents(
    private val videoFrameWidth: MutableState<Int>,
    private val videoFrameHeight: MutableState<Int>
) : RendererCommon.RendererEvents {
    override fun onFirstFrameRendered() {
        Log.d("LiveView", "First frame rendered")
    }

    override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {
        Log.d("LiveView", "Frame resolution: ${width}x${height} rotation=$rotation")
        videoFrameWidth.value = width
        videoFrameHeight.value = height
    }
}
