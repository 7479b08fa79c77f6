/*
 * Builds one lazy-grid cell from the device at the given index, sharing the WebRTC manager and EGL
 * context with every card.
 */
package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.rtc.SpiderWebRtcManager
import org.webrtc.EglBase

/**
 * Grid cell showing one device thumbnail; clicks only reach online devices.
 */
@Composable
private fun LazyGridItemScope.LiveThumbnailGridItem(
    index: Int,
    items: List<DeviceInfo>,
    webRtcManager: SpiderWebRtcManager,
    eglBase: EglBase,
    onDeviceClick: (deviceId: String, deviceName: String) -> Unit
) {
    // The index must lie within items, or this lookup throws.
    val device = items[index]
    // Online is read at click time, as DeviceClickAction does.
    LiveThumbnailCard(
        device = device,
        webRtcManager = webRtcManager,
        eglBase = eglBase,
        onClick = { if (device.online) onDeviceClick(device.id, device.name) }
    )
}
