/*
 * Immutable snapshot of a device's online state and performance figures, all zero by default.
 */
package com.lanrivan.spiderdesk.data

data class DeviceStatus(
    val online: Boolean = false,
    val fps: Int = 0,
    val bitrate: Int = 0,
    val cpuUsage: Float = 0f,
    val memoryUsage: Float = 0f,
    val lastUpdated: Long = 0L
)
