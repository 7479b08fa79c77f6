package com.lanrivan.spiderdesk.feature.devices

import com.lanrivan.spiderdesk.rtc.SpiderWebRtcManager

/**
 * 发送初始画质设置
 */
private suspend fun sendStandardQualityWhenReady(
    webRtcManager: SpiderWebRtcManager,
    deviceId: String
) {
    // Always asks for the "standard" level for the given device.
    sendQualityWhenReady(webRtcManager, deviceId, "standard")
}
