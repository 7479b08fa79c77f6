package com.lanrivan.spiderdesk.rtc

import android.graphics.Bitmap
import android.media.MediaCodecList
import android.util.Log

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * Manages multiple lightweight WebRTC PeerConnections for thumbnail previews.
 *
 * Each connection:
 *  - Receives video frames and captures them as Bitmap thumbnails
 *  - Uses low resolution/bitrate to conserve resources
 *  - Auto-reconnects on failure (up to MAX_RETRY with 5s delay)
 *  - Concurrent connections are limited by device capability (4 to 12)
 */
class ThumbnailPeerManager(
    private val peerConnectionFactory: PeerConnectionFactory,
    private val eglBase: EglBase,
    private val signaling: HubSseSignaling,
    private val viewerId: String
) {

    companion object {
        private const val TAG = "ThumbPeerMgr"

        /**
         * 기기 성능에 따른 최대 동시 연결 수 계산.
         * H.264 디코더 개수 × 4, 최소 4개, 최대 12개.
         */
        fun getMaxConcurrentConnections(): Int {
            return try {
                val h264Count = MediaCodecList(MediaCodecList.ALL_CODECS)
                    .codecInfos
                    .count { codec ->
                        !codec.isEncoder &&
                        codec.supportedTypes.any { it.equals("video/avc", ignoreCase = true) }
                    }
                (h264Count * 4).coerceIn(4, 12)
            } catch (_: Exception) {
                // Used when the codec list query throws.
                8  // fallback
            }
        }
    }

    var onThumbnailUpdated: ((deviceId: String, bitmap: Bitmap) -> Unit)? = null

    private val iceServers = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
        PeerConnection.IceServer.builder("turn:turn.relay.example:3478?transport=udp")
            .setUsername("TURN_USERNAME")
            .setPassword("TURN_PASSWORD")
            .createIceServer(),
        PeerConnection.IceServer.builder("turn:turn.relay.example:3478?transport=tcp")
            .setUsername("TURN_USERNAME")
            .setPassword("TURN_PASSWORD")
            .createIceServer()
    )

    // deviceId → PeerState
    private val activePeers = ConcurrentHashMap<String, PeerState>()
    val thumbnailCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * With SupervisorJob, one failed reconnect or callback coroutine does not cancel the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    data class PeerState(
        val pc: PeerConnection,
        val ownerUid: String,
        var videoTrack: VideoTrack? = null,
        var videoSink: VideoSink? = null,
        var appliedEpoch: Long = 0,
        var retryCount: Int = 0
    )

    // 동시 연결 수 제한 — 기기 성능 기반 동적 계산
    val maxConnections: Int = getMaxConcurrentConnections()

    // 재시도 설정
    private val MAX_RETRY       = 3
    private val RETRY_DELAY_MS  = 5_000L

    // 디코딩 빈도 제한: 같은 기기에서 200ms 이내 재디코딩 방지
    private var lastCaptureTime = ConcurrentHashMap<String, Long>()
    private val CAPTURE_INTERVAL_MS = 200L

    /**
     * Start thumbnail connection for a device.
     * No-op if already connected or max connections reached.
     */
    @Synchronized
    fun connectDevice(deviceId: String, ownerUid: String) {
        if (activePeers.containsKey(deviceId)) return
        if (activePeers.size >= maxConnections) {
            Log.w(TAG, "Max connections ($maxConnections) reached, skip: $deviceId")
            return
        }

        Log.d(TAG, "Connecting thumbnail: $deviceId (active: ${activePeers.size})")

        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            // Candidates keep being gathered as networks change, and each one is sent through
            // onIceCandidate.
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }

        val pc = peerConnectionFactory.createPeerConnection(rtcConfig, object : PeerConnection.Observer {
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                Log.d(TAG, "[$deviceId] ICE: $state")
                when (state) {
                    PeerConnection.IceConnectionState.CONNECTED -> {
                        // ICE 연결 성공 → SSE 채널 불필요 (SSE는 시그널링 전용)
                        signaling.closeSse(deviceId)
                        // A successful connection gives the device a full set of retries again.
                        activePeers[deviceId]?.retryCount = 0  // 성공 시 재시도 카운트 리셋
                    }
                    PeerConnection.IceConnectionState.FAILED,
                    PeerConnection.IceConnectionState.DISCONNECTED -> {
                        scheduleReconnect(deviceId, ownerUid)
                    }
                    else -> {}
                }
            }

            override fun onIceCandidate(candidate: IceCandidate?) {
                candidate ?: return
                signaling.sendCandidate(deviceId, viewerId, candidate)
            }

            override fun onAddStream(stream: MediaStream?) {
                val videoTrack = stream?.videoTracks?.firstOrNull() ?: return
                val state = activePeers[deviceId] ?: return
                
                // VideoSink 한 번만 생성해서 addSink/removeSink에 동일 인스턴스 사용
                val sink = VideoSink { frame -> captureFrameAsBitmap(deviceId, frame) }
                state.videoTrack = videoTrack
                state.videoSink = sink
                videoTrack.addSink(sink)
                Log.d(TAG, "[$deviceId] Video track received")
            }

            override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {}

            override fun onDataChannel(dc: DataChannel?) {
                dc ?: return
                // 썸네일 데이터 채널 설정: 낮은 비트레이트로 설정
                sendThumbnailQuality(dc)
            }
            override fun onSignalingChange(state: PeerConnection.SignalingState?) {}
            override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState?) {}
            override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {}
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {}
            override fun onRemoveStream(stream: MediaStream?) {}
            override fun onRenegotiationNeeded() {}
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        })

        if (pc == null) {
            Log.e(TAG, "Failed to create PeerConnection: $deviceId")
            return
        }

        // The state is registered before signaling opens and the offer goes out, so observer and
        // listener callbacks can find it.
        activePeers[deviceId] = PeerState(pc = pc, ownerUid = ownerUid)

        // SSE 열기 및 offer 생성
        signaling.openSse(deviceId, viewerId, object : HubSseSignaling.SignalingListener {
            override fun onAnswerReceived(sdp: String, from: String, epoch: Long) {
                val state = activePeers[deviceId] ?: return
                // The same answer epoch can arrive more than once. Once the remote description is
                // applied the state is STABLE, so a later answer would have no pending offer to
                // match.
                if (state.appliedEpoch == epoch) return
                if (pc.signalingState() == PeerConnection.SignalingState.STABLE) return

                pc.setRemoteDescription(object : SdpObserver {
                    override fun onSetSuccess() {
                        // The epoch is recorded only on success, so a failed apply can be retried
                        // when the same epoch arrives again.
                        state.appliedEpoch = epoch
                        Log.d(TAG, "[$deviceId] Answer applied")
                    }
                    override fun onSetFailure(error: String?) {
                        Log.e(TAG, "[$deviceId] setRemoteDescription failed: $error")
                    }
                    override fun onCreateSuccess(desc: SessionDescription?) {}
                    override fun onCreateFailure(error: String?) {}
                }, SessionDescription(SessionDescription.Type.ANSWER, sdp))
            }

            override fun onCandidateReceived(candidate: IceCandidate) {
                pc.addIceCandidate(candidate)
            }

            override fun onHello(publisherId: String?) {
                Log.d(TAG, "[$deviceId] Hello from: $publisherId")
            }

            override fun onError(error: String) {
                Log.e(TAG, "[$deviceId] Signaling error: $error")
                // 시그널링 에러 → 재연결 시도 (retryCount 적용)
                scheduleReconnect(deviceId, ownerUid)
            }
        })

        // offer 생성
        createAndSendOffer(deviceId, pc)
    }

    /**
     * ICE 실패/끊김 시 RETRY_DELAY_MS 후 재연결 시도.
     * MAX_RETRY 도달 시 연결 포기.
     */
    private fun scheduleReconnect(deviceId: String, ownerUid: String) {
        // A device with no state is treated as having no retries yet.
        val retryCount = activePeers[deviceId]?.retryCount ?: 0
        if (retryCount >= MAX_RETRY) {
            Log.w(TAG, "[$deviceId] Max retries ($MAX_RETRY) reached — giving up")
            // Off the ICE callback's thread, as the peer connection is disposed.
            coroutineScope.launch { disconnectDevice(deviceId) }
            return
        }
        Log.i(TAG, "[$deviceId] ★ Scheduling reconnect in ${RETRY_DELAY_MS}ms (retry ${retryCount + 1}/$MAX_RETRY)")
        coroutineScope.launch {
            delay(RETRY_DELAY_MS)
            // 이미 다른 경로로 재연결됐으면 중단
            if (activePeers.containsKey(deviceId) &&
                activePeers[deviceId]?.pc?.iceConnectionState() ==
                PeerConnection.IceConnectionState.CONNECTED) {
                Log.d(TAG, "[$deviceId] Already reconnected — skip")
                return@launch
            }
            // The next count is captured before disconnectDevice, because that call removes the
            // PeerState. connectDevice then creates a fresh state with retryCount 0, which is
            // overwritten below. If connectDevice skips (limit reached or creation failed),
            // nothing is set.
            val nextRetry = retryCount + 1
            disconnectDevice(deviceId)
            connectDevice(deviceId, ownerUid)
            // 재연결 후 retryCount 전파
            activePeers[deviceId]?.retryCount = nextRetry
        }
    }

    /**
     * Disconnect a device's thumbnail connection.
     * Cached bitmap is kept for display.
     */
    fun disconnectDevice(deviceId: String) {
        val state = activePeers.remove(deviceId) ?: return
        // This must be the same sink instance passed to addSink, or it would not be removed.
        state.videoTrack?.removeSink(state.videoSink)
        state.pc.close()
        signaling.closeSse(deviceId)
        state.pc.dispose()
        // Keep cached bitmap for re-display
        Log.d(TAG, "Disconnected: $deviceId (cached: ${thumbnailCache.containsKey(deviceId)})")
    }

    /**
     * Update active connections based on visible device list.
     * Only connects devices in visibleDeviceIds; disconnects others, keeping their cached thumbnails.
     * Respects the max connection limit (handled in connectDevice).
     */
    fun updateViewport(
        visibleDeviceIds: Set<String>,
        allOnlineDevices: Map<String, String>  // deviceId → ownerUid
    ) {
        // Disconnect devices no longer visible (keep cache)
        val toDisconnect = activePeers.keys - visibleDeviceIds
        // Disconnecting first frees slots, so newly visible devices are not refused by the
        // maxConnections check.
        toDisconnect.forEach { disconnectDevice(it) }

        // Connect newly visible devices
        val toConnect = visibleDeviceIds - activePeers.keys
        toConnect.forEach { deviceId ->
            val ownerUid = allOnlineDevices[deviceId] ?: return@forEach
            connectDevice(deviceId, ownerUid)
        }
    }

    private fun createAndSendOffer(deviceId: String, pc: PeerConnection) {
        val constraints = MediaConstraints().apply {
            // Receive-only video and no audio.
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"))
        }

        pc.createOffer(object : SdpObserver {
            override fun onCreateSuccess(desc: SessionDescription?) {
                desc ?: return
                pc.setLocalDescription(object : SdpObserver {
                    override fun onSetSuccess() {
                        // The offer is sent only once it is set locally, so candidates and the
                        // answer refer to an applied description.
                        signaling.sendOffer(deviceId, viewerId, desc.description)
                        Log.d(TAG, "[$deviceId] Offer sent")
                    }
                    override fun onSetFailure(error: String?) {}
                    override fun onCreateSuccess(desc: SessionDescription?) {}
                    override fun onCreateFailure(error: String?) {}
                }, desc)
            }
            override fun onCreateFailure(reason: String?) {
                Log.e(TAG, "[$deviceId] createOffer failed: $reason")
            }
            override fun onSetSuccess() {}
            override fun onSetFailure(error: String?) {}
        }, constraints)
    }

    /**
     * Capture frame as Bitmap using I420 → yuv420ToBitmap conversion.
     *
     * 캡처 간격 제한: CAPTURE_INTERVAL_MS(200ms) 이내 중복 디코딩 방지
     */
    private fun captureFrameAsBitmap(deviceId: String, frame: VideoFrame) {
        // 디코딩 빈도 제한
        val now = System.currentTimeMillis()
        val last = lastCaptureTime[deviceId] ?: 0L
        if (now - last < CAPTURE_INTERVAL_MS) return
        // The timestamp is stored before decoding, so a frame that throws still uses up this
        // device's 200ms slot. The first frame always passes because a missing entry counts as 0.
        lastCaptureTime[deviceId] = now

        try {
            val i420 = frame.buffer.toI420() ?: return
            val w = i420.width
            val h = i420.height

            // 너비 320 고정, 높이는 프레임 비율 유지
            val thumbW = 320
            // Keeps the aspect ratio at a fixed width of 320. For example, 1280x720 gives 180 and
            // 640x480 gives 240.
            val thumbH = (h.toFloat() * thumbW / w).toInt()

            val bitmap = Bitmap.createBitmap(thumbW, thumbH, Bitmap.Config.ARGB_8888)

            // Y, U, V 평면을 연속 버퍼로 복사
            val yuv = ByteArray(w * h * 3 / 2)

            val y = i420.dataY
            val u = i420.dataU
            val v = i420.dataV
            // Planes are packed back to back: Y at 0, U at w*h, V at w*h*5/4. For 640x480 that is
            // 0, 307200 and 384000 within a 460800-byte array, which matches the offsets used in
            // yuv420ToBitmap.
            copyPlane(y, i420.strideY, yuv, 0, w, h)
            copyPlane(u, i420.strideU, yuv, w * h, w / 2, h / 2)
            copyPlane(v, i420.strideV, yuv, w * h + w * h / 4, w / 2, h / 2)

            yuv420ToBitmap(yuv, w, h, bitmap, thumbW, thumbH)
            i420.release()

            // Update cache and notify
            thumbnailCache[deviceId] = bitmap
            // Listeners are invoked on the main dispatcher rather than on the thread that
            // delivered the frame.
            coroutineScope.launch(Dispatchers.Main) {
                onThumbnailUpdated?.invoke(deviceId, bitmap)
            }
        } catch (e: Exception) {
            Log.e(TAG, "captureFrame error: $deviceId", e)
        }
    }

    /** yuv420ToBitmap: I420 → Bitmap (다운샘플링 지원) */
    private fun yuv420ToBitmap(yuv: ByteArray, srcW: Int, srcH: Int, dst: Bitmap, dstW: Int, dstH: Int) {
        val pixels = IntArray(dstW * dstH)
        val scaleW = srcW.toFloat() / dstW
        val scaleH = srcH.toFloat() / dstH
        for (row in 0 until dstH) {
            for (col in 0 until dstW) {
                // Nearest-neighbour sampling with no filtering. At 1280 to 320 the scale is 4, so
                // only every fourth source pixel is read. The coerceIn keeps float rounding at the
                // far edge inside the source.
                val srcX = (col * scaleW).toInt().coerceIn(0, srcW - 1)
                val srcY = (row * scaleH).toInt().coerceIn(0, srcH - 1)
                val yIdx = srcY * srcW + srcX
                // Chroma planes are quarter size, so one chroma sample covers a 2x2 luma block.
                // For 640x480 the Y plane is 307200 bytes, and pixel (100,50) reads chroma at
                // 307200 + 25*320 + 50 = 315250. The other chroma plane sits srcW*srcH/4 = 76800
                // bytes further on.
                val uvIdx = srcW * srcH + srcY / 2 * (srcW / 2) + srcX / 2
                // The `and 0xFF` turns the signed byte into 0..255. Luma is offset by 16 and
                // chroma is centred on 128 before the matrix is applied.
                val y = (yuv[yIdx].toInt() and 0xFF) - 16
                val v = (yuv[uvIdx].toInt() and 0xFF) - 128
                val u = (yuv[uvIdx + srcW * srcH / 4].toInt() and 0xFF) - 128
                val r = (1.164f * y + 1.596f * u).toInt().coerceIn(0, 255)
                val g = (1.164f * y - 0.813f * u - 0.391f * v).toInt().coerceIn(0, 255)
                val b = (1.164f * y + 2.018f * v).toInt().coerceIn(0, 255)
                // Alpha is always fully opaque, matching ARGB_8888.
                pixels[row * dstW + col] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        dst.setPixels(pixels, 0, dstW, 0, 0, dstW, dstH)
    }

    /** Copies a strided plane row by row into a tightly packed array. */
    private fun copyPlane(src: java.nio.ByteBuffer, stride: Int, dst: ByteArray, offset: Int, width: Int, height: Int) {
        for (row in 0 until height) {
            src.position(row * stride)
            src.get(dst, offset + row * width, width)
        }
    }

    /** Send quality hint via DataChannel: low bitrate thumbnail mode */
    private fun sendThumbnailQuality(dc: DataChannel) {
        try {
            // 썸네일 모드(저화질, 저프레임) 설정 전송
            val cmd = org.json.JSONObject()
            cmd.put("type", "system")
            cmd.put("action", "setQuality")
            cmd.put("bitrate", 400)  // 400kbps
            cmd.put("fps", 10)       // 10fps
            // Sent as a text message (binary = false) holding UTF-8 JSON.
            val buf = java.nio.ByteBuffer.wrap(cmd.toString().toByteArray(Charsets.UTF_8))
            dc.send(DataChannel.Buffer(buf, false))
            Log.d(TAG, "Sent thumbnail quality preset via DataChannel")
        } catch (e: Exception) {
            Log.e(TAG, "sendThumbnailQuality failed", e)
        }
    }

    /** Dispose all connections and clear cache. */
    fun dispose() {
        // The keys are copied first because disconnectDevice removes entries while this loops.
        activePeers.keys.toList().forEach { disconnectDevice(it) }
        // 캐시 비트맵 전체 해제
        thumbnailCache.values.forEach { it.recycle() }
        thumbnailCache.clear()
        // Cancelled last, which also stops any reconnects still waiting in delay.
        coroutineScope.cancel()
    }

    /** Returns true if deviceId is currently connected. */
    fun isConnected(deviceId: String) = activePeers.containsKey(deviceId)


    /** Get current active connection count. */
    fun activeCount(): Int = activePeers.size
}
