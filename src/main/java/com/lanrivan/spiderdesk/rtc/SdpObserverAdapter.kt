package com.lanrivan.spiderdesk.rtc

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * WebRTC SdpObserver 기본 구현체 — 콜백 기본 no-op, 필요한 것만 오버라이드
 */
open class SdpObserverAdapter : SdpObserver {
    /**
     * Failures are swallowed by default; override onCreateFailure and onSetFailure to see them.
     */
    override fun onCreateSuccess(desc: SessionDescription) {}
    override fun onSetSuccess() {}
    override fun onCreateFailure(error: String) {}
    override fun onSetFailure(error: String) {}
}
