/*
 * Declares the events that SSE signaling delivers, which SpiderWebRtcManager's createSseCallbacks
 * implements for each device connection.
 */
package com.lanrivan.spiderdesk.rtc

/**
 * 서버가 SSE로 내려주는 이벤트를 받는다.
 */
interface SseCallbacks {
    fun onHello(from: String, epoch: Long)
    fun onWelcome(id: String, role: String, epoch: Long)
    fun onPair(device: String?, viewer: String?)
    fun onAnswer(sdp: String, from: String)
    fun onCandidate(candidate: String, sdpMid: String, sdpMLineIndex: Int?, from: String)
    fun onError(error: String)
}
