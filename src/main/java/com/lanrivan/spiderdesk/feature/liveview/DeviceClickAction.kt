package com.lanrivan.spiderdesk.feature.liveview

/**
 * Opens the device only when it is online.
 */
private class DeviceClickAction(
    private val device: DeviceInfo,
    private val onDeviceClick: (deviceId: String, deviceName: String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Offline devices swallow the click; onDeviceClick is never called for them.
        if (device.online) {
            onDeviceClick(device.id, device.name)
        }
    }

}
