package com.lanrivan.spiderdesk.rtc

import org.webrtc.DataChannel
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * 한 디바이스와의 WebRTC 세션 상태.
 */
class DeviceConnection(
    val deviceId: String,
    val viewerId: String,
    var pc: PeerConnection? = null,
    var signaling: HubSignaling? = null,
    var dataChannel: DataChannel? = null,
    var connected: Boolean = false,
    var answerApplied: Boolean = false,
    var renderer: SurfaceViewRenderer? = null,
    var videoTrack: VideoTrack? = null,
    var onStateChange: ((String) -> Unit)? = null,
)
