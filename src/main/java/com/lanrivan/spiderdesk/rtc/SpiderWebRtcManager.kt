/*
 * Runs receive-only WebRTC viewer connections to remote devices, one per device ID, kept in the
 * connections map. init builds the PeerConnectionFactory and must precede connectDevice.
 * connectDevice either reuses a connected entry by moving its video sink to a new renderer, or
 * builds a PeerConnection with a receive-only video transceiver and an ordered control data
 * channel, opens SSE signaling, and posts an H264-first offer. The answer and remote candidates
 * return through createSseCallbacks. ICE changes set the connected flag and reach onStateChange as
 * strings, and control commands travel as JSON text only while the channel is open.
 */
package com.lanrivan.spiderdesk.rtc

import android.content.Context
import android.util.Log
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class SpiderWebRtcManager(
    private val context: Context,
    private val eglBase: EglBase
) {
    companion object {
        private const val TAG = "SpiderWebRtc"
    }

    /**
     * All work here runs on the main thread. SupervisorJob stops one failed connection coroutine
     * from cancelling the others, and dispose cancels the whole scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var factory: PeerConnectionFactory
    /**
     * Keyed by device ID. An entry is added before its PeerConnection exists and removed at the
     * start of disconnectDevice, so an entry that is present may still be connecting.
     */
    private val connections = mutableMapOf<String, DeviceConnection>()

    /**
     * Every PeerConnection created here uses one STUN server and two TURN entries, which are the
     * same relay over UDP and over TCP.
     */
    private val iceServers = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
        PeerConnection.IceServer.builder("turn:turn.relay.example:3478?transport=udp")
            .setUsername("TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer(),
        PeerConnection.IceServer.builder("turn:turn.relay.example:3478?transport=tcp")
            .setUsername("TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer()
    )

    fun init() {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(false).createInitializationOptions()
        )
        // The two true flags enable the Intel VP8 encoder and H.264 High Profile.
        val enc = DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true)
        val dec = DefaultVideoDecoderFactory(eglBase.eglBaseContext)
        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(enc).setVideoDecoderFactory(dec).createPeerConnectionFactory()
        Log.i(TAG, "PeerConnectionFactory initialized")
    }

    fun connectDevice(
        deviceId: String,
        renderer: SurfaceViewRenderer,
        skipQualityPreset: Boolean = false,
        onStateChange: ((String) -> Unit)? = null
    ): DeviceConnection? {
        // This is the only path that returns null, and it starts nothing.
        if (!::factory.isInitialized) {
            Log.e(TAG, "PeerConnectionFactory not initialized, cannot connect to $deviceId")
            return null
        }
        // ★ 이미 연결된 기기면 재접속하지 않고 renderer만 교체
        val existing = connections[deviceId]
        // Reuse needs both the connected flag, which only an ICE CONNECTED event sets, and a
        // PeerConnection. An entry that is still negotiating or has lost ICE falls through and is
        // replaced.
        if (existing != null && existing.connected && existing.pc != null) {
            Log.i(TAG, "[$deviceId] ★ Reusing existing connection (renderer swap only)")
            // 이전 renderer에서 sink 제거
            existing.videoTrack?.removeSink(existing.renderer)
            // 새 renderer 연결
            existing.renderer = renderer
            // If the track has not arrived yet, videoTrack is null here, and onAddTrack later
            // attaches the renderer stored just above.
            existing.videoTrack?.addSink(renderer)
            // The new listener hears the state the connection is in now (ICE reports only changes).
            synchronized(existing) {
                // onIceConnectionChange takes the same lock, so no ICE change can fall between
                // replacing the listener and replaying connected.
                existing.onStateChange = onStateChange
                if (existing.connected) onStateChange?.invoke("connected")
            }
            // 제어 모드에서는 화질 프리셋을 바꾸지 않음
            if (skipQualityPreset) {
                Log.i(TAG, "[$deviceId] Skipping quality preset (controlled mode)")
            } else {
                // 채널이 열려 있으면 thumb_ultralow 요청
                val dc = existing.dataChannel
                // If the channel is not open yet, nothing is queued here. What is sent when it
                // opens is decided by the observer registered at creation, using that earlier
                // call's skipQualityPreset.
                if (dc != null && dc.state() == DataChannel.State.OPEN) {
                    val msg = """{"type":"quality","quality":"thumb_ultralow"}"""
                    dc.send(DataChannel.Buffer(ByteBuffer.wrap(msg.toByteArray()), false))
                }
            }
            return existing
        }

        // Removes any stale entry for this device, one still connecting or without ICE. Its
        // teardown runs later on the main thread, while the new entry takes its map slot.
        disconnectDevice(deviceId)

        // Each new connection gets a fresh viewer ID made of mob- plus six random lowercase
        // letters, such as mob-kqzfta, so a reconnect uses a different ID from the one it
        // replaces.
        val viewerId = "mob-" + (1..6).map { ('a'..'z').random() }.joinToString("")
        val conn = DeviceConnection(deviceId, viewerId)
        conn.renderer = renderer
        conn.onStateChange = onStateChange
        // The entry is registered and returned before the coroutine runs, so callers first see a
        // connection whose pc, dataChannel and signaling are still null.
        connections[deviceId] = conn

        scope.launch {
            try {
                val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
                    // Unified Plan is required by addTransceiver below. MAXBUNDLE with required
                    // RTCP mux puts video and data on one transport, and continual gathering keeps
                    // producing candidates after the first connection, each forwarded by
                    // onIceCandidate.
                    sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                    bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
                    rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
                    continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
                }

                val observer = createPeerObserver(conn)
                // The observer only touches conn, whose pc field is filled right after creation. A
                // null result jumps to the catch below and reports error.
                val pc = factory.createPeerConnection(rtcConfig, observer)
                    ?: throw IllegalStateException("PeerConnection create failed")
                conn.pc = pc

                pc.addTransceiver(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY)
                )

                // DataChannel 'control'
                val dc = pc.createDataChannel("control", DataChannel.Init().apply { ordered = true })
                // Creating the channel before createOffer puts a data section into the first
                // offer, so the channel is negotiated together with the video.
                conn.dataChannel = dc
                dc.registerObserver(object : DataChannel.Observer {
                    override fun onBufferedAmountChange(previousAmount: Long) {}
                    override fun onStateChange() {
                        // set_role is sent first. Because the channel is ordered, the device
                        // receives it before the quality request that may follow.
                        if (dc.state() == DataChannel.State.OPEN) {
                            Log.i(TAG, "[$deviceId] DataChannel OPEN")
                            dc.send(DataChannel.Buffer(ByteBuffer.wrap("""{"cmd":"set_role","role":"role_full_viewer"}""".toByteArray()), false))
                            if (!skipQualityPreset) {
                                dc.send(DataChannel.Buffer(ByteBuffer.wrap("""{"type":"quality","quality":"thumb_ultralow"}""".toByteArray()), false))
                                Log.i(TAG, "[$deviceId] Sent thumb_ultralow")
                            } else {
                                Log.i(TAG, "[$deviceId] Skipping thumb_ultralow (controlled)")
                            }
                        }
                    }
                    override fun onMessage(buffer: DataChannel.Buffer) {}
                })

                // SSE 먼저 연결
                val signaling = HubSignaling(scope)
                conn.signaling = signaling
                // The callbacks are bound to this conn, so answers and candidates from this stream
                // are applied only to its own PeerConnection.
                signaling.connectSse(deviceId, viewerId, createSseCallbacks(conn))

                val constraints = MediaConstraints().apply {
                    // Asks for video only and no audio, matching the RECV_ONLY transceiver.
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"))
                }

                pc.createOffer(object : SdpObserverAdapter() {
                    override fun onCreateSuccess(sdp: SessionDescription) {
                        // The local description and the posted offer use the same H264-first text,
                        // so both sides work from identical SDP.
                        val h264Sdp = preferH264(sdp.description)
                        val modifiedSdp = SessionDescription(sdp.type, h264Sdp)
                        pc.setLocalDescription(object : SdpObserverAdapter() {
                            override fun onSetFailure(error: String) {
                                Log.e(TAG, "[$deviceId] setLocalDescription failed: $error")
                                onStateChange?.invoke("error")
                            }
                            override fun onSetSuccess() {
                                // The offer is posted only after setLocalDescription succeeds, so
                                // onAnswer, which requires HAVE_LOCAL_OFFER, can apply an answer
                                // that arrives afterwards.
                                scope.launch {
                                    try {
                                        signaling.sendOffer(deviceId, viewerId, h264Sdp)
                                        // The answer may connect before the POST returns; a connected
                                        // state is not overwritten.
                                        synchronized(conn) { if (!conn.connected) onStateChange?.invoke("offer-sent") }
                                        Log.i(TAG, "[$deviceId] Offer sent")
                                    } catch (e: Exception) {
                                        Log.e(TAG, "[$deviceId] sendOffer error", e)
                                        // A failed post leaves the PeerConnection alive but
                                        // reports error. Nothing in this class retries.
                                        onStateChange?.invoke("error")
                                    }
                                }
                            }
                        }, modifiedSdp)
                    }
                    override fun onCreateFailure(error: String) {
                        Log.e(TAG, "[$deviceId] createOffer failed: $error")
                        onStateChange?.invoke("error")
                    }
                }, constraints)
            } catch (e: Exception) {
                // Any setup exception, such as a null PeerConnection, lands here. The half-built
                // entry stays in connections until disconnectDevice removes it.
                Log.e(TAG, "[$deviceId] connect error", e)
                onStateChange?.invoke("error")
            }
        }
        return conn
    }

    /**
     * Like the other send methods, this does nothing when the device has no entry, has no channel
     * yet, or has a channel that is not open.
     */
    fun sendQualityPreset(deviceId: String, preset: String) {
        val conn = connections[deviceId] ?: return
        val dc = conn.dataChannel ?: return
        if (dc.state() != DataChannel.State.OPEN) return
        val msg = """{"type":"quality","quality":"$preset"}"""
        dc.send(DataChannel.Buffer(ByteBuffer.wrap(msg.toByteArray()), false))
        Log.i(TAG, "[$deviceId] Sent quality: $preset")
    }

    fun sendCustomQuality(deviceId: String, kbps: Int, fps: Int, width: Int = 0, height: Int = 0) {
        val conn = connections[deviceId] ?: return
        val dc = conn.dataChannel ?: return
        if (dc.state() != DataChannel.State.OPEN) return
        // For example, kbps 800 and fps 15 give {"cmd":"set_quality","kbps":800,"fps":15}. Width
        // and height are appended only when both are positive, so the defaults of 0 send no size.
        val msg = buildString {
            append("""{"cmd":"set_quality"""")
            append(""","kbps":$kbps,"fps":$fps""")
            if (width > 0 && height > 0) append(""","width":$width,"height":$height""")
            append("}")
        }
        dc.send(DataChannel.Buffer(ByteBuffer.wrap(msg.toByteArray()), false))
        Log.i(TAG, "[$deviceId] Sent custom quality: ${kbps}kbps/${fps}fps")
    }

    fun sendForceKeyframe(deviceId: String) {
        val conn = connections[deviceId] ?: return
        val dc = conn.dataChannel ?: return
        if (dc.state() != DataChannel.State.OPEN) return
        dc.send(DataChannel.Buffer(ByteBuffer.wrap("""{"cmd":"force_keyframe"}""".toByteArray()), false))
    }

    fun sendInput(deviceId: String, inputJson: String) {
        val conn = connections[deviceId] ?: return
        val dc = conn.dataChannel ?: return
        if (dc.state() != DataChannel.State.OPEN) return
        // The caller's JSON is sent unchanged as a UTF-8 text message.
        dc.send(DataChannel.Buffer(ByteBuffer.wrap(inputJson.toByteArray()), false))
    }

    fun disconnectDevice(deviceId: String) {
        // Removal happens at once, so getConnection and isConnected stop reporting this device
        // immediately, while the network teardown is queued on the main scope.
        val conn = connections.remove(deviceId) ?: return
        scope.launch {
            // A failed bye is ignored so that the local resources below are still released. The
            // sink is removed before pc is disposed.
            try { conn.signaling?.sendBye(deviceId, conn.viewerId) } catch (_: Exception) {}
            conn.signaling?.close()
            conn.dataChannel?.close()
            conn.videoTrack?.removeSink(conn.renderer)
            conn.pc?.dispose()
            Log.i(TAG, "[$deviceId] Disconnected")
        }
    }

    fun disconnectAll() {
        // The keys are copied first because disconnectDevice removes entries from the map being
        // iterated.
        connections.keys.toList().forEach { disconnectDevice(it) }
    }

    fun getConnection(deviceId: String) = connections[deviceId]
    /**
     * True only for an entry still in the map whose last relevant ICE report was CONNECTED.
     */
    fun isConnected(deviceId: String) = connections[deviceId]?.connected == true

    /**
     * libwebrtc delivers these callbacks on its own signaling thread, not the main thread. That is
     * why state changes lock conn and sink work is posted to scope.
     */
    private fun createPeerObserver(conn: DeviceConnection) = object : PeerConnection.Observer {
        override fun onSignalingChange(state: PeerConnection.SignalingState) {}
        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            Log.i(TAG, "[${conn.deviceId}] ICE: $state")
            // Under conn's lock, so the flag and the reported state change together.
            synchronized(conn) { when (state) {
                // NEW, CHECKING and COMPLETED fall into else and change nothing, so COMPLETED
                // keeps the flag set by the earlier CONNECTED.
                PeerConnection.IceConnectionState.CONNECTED -> {
                    conn.connected = true
                    conn.onStateChange?.invoke("connected")
                }
                PeerConnection.IceConnectionState.FAILED -> {
                    conn.connected = false
                    conn.onStateChange?.invoke("failed")
                }
                PeerConnection.IceConnectionState.DISCONNECTED -> {
                    conn.connected = false
                    conn.onStateChange?.invoke("disconnected")
                }
                PeerConnection.IceConnectionState.CLOSED -> {
                    conn.connected = false
                    conn.onStateChange?.invoke("closed")
                }
                else -> {}
            } }
        }
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
        override fun onIceCandidate(candidate: IceCandidate) {
            scope.launch {
                // Each locally gathered candidate is posted in its own coroutine, and a failed
                // post is only logged.
                try { conn.signaling?.sendCandidate(conn.deviceId, conn.viewerId, conn.deviceId, candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex) }
                catch (e: Exception) { Log.w(TAG, "[${conn.deviceId}] ICE candidate send error", e) }
            }
        }
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(dataChannel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
            val track = receiver.track()
            if (track is VideoTrack) {
                // Stored so that a later renderer swap or disconnect can move or remove the sink.
                conn.videoTrack = track
                // ★ renderer가 있으면 즉시 sink 연결
                conn.renderer?.let { r ->
                    scope.launch(Dispatchers.Main) {
                        // The sink is attached on the main thread, to whichever renderer conn held
                        // when the track arrived.
                        track.addSink(r)
                        Log.i(TAG, "[${conn.deviceId}] Video track attached to renderer")
                    }
                }
            }
        }
    }

    private fun createSseCallbacks(conn: DeviceConnection) = object : SseCallbacks {
        override fun onHello(from: String, epoch: Long) {
            Log.i(TAG, "[${conn.deviceId}] hello from=$from epoch=$epoch")
        }
        override fun onWelcome(id: String, role: String, epoch: Long) {
            Log.i(TAG, "[${conn.deviceId}] welcome id=$id role=$role")
        }
        override fun onAnswer(sdp: String, from: String) {
            // The first applied answer wins and later ones are ignored. An answer that arrives
            // before the offer is set locally is dropped by the state check, not kept for later.
            if (conn.answerApplied) return
            val pc = conn.pc ?: return
            if (pc.signalingState() != PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                Log.w(TAG, "[${conn.deviceId}] answer skipped: state=${pc.signalingState()}")
                return
            }
            // The flag is set before the asynchronous call, so a second answer arriving during it
            // is skipped. onSetFailure clears the flag so a later answer can try again.
            conn.answerApplied = true
            pc.setRemoteDescription(object : SdpObserverAdapter() {
                override fun onSetSuccess() { Log.i(TAG, "[${conn.deviceId}] Answer applied") }
                override fun onSetFailure(error: String) { conn.answerApplied = false; Log.w(TAG, "[${conn.deviceId}] answer error: $error") }
            }, SessionDescription(SessionDescription.Type.ANSWER, sdp))
        }
        override fun onCandidate(candidate: String, sdpMid: String, sdpMLineIndex: Int?, from: String) {
            val pc = conn.pc ?: return
            // A missing sdpMLineIndex becomes 0. Candidates that arrive before pc exists are
            // dropped by the return above, and errors from adding them are only logged.
            try { pc.addIceCandidate(IceCandidate(sdpMid ?: "0", sdpMLineIndex ?: 0, candidate)) } catch (e: Exception) { Log.w(TAG, "[${conn.deviceId}] addIceCandidate error", e) }
        }
        override fun onPair(device: String?, viewer: String?) {
            Log.i(TAG, "[${conn.deviceId}] paired: device=$device viewer=$viewer")
        }
        override fun onError(error: String) {
            Log.w(TAG, "[${conn.deviceId}] SSE error: $error")
            // SSE errors are reported but leave the connected flag and the PeerConnection
            // untouched.
            conn.onStateChange?.invoke("sse-error")
        }
    }

    /**
     * Moves every H264 payload type to the front of the first m=video line and keeps the others in
     * their order. For example, with a=rtpmap:102 H264/90000 and a=rtpmap:104 H264/90000, m=video
     * 9 UDP/TLS/RTP/SAVPF 96 97 102 103 104 becomes m=video 9 UDP/TLS/RTP/SAVPF 102 104 96 97 103.
     * The SDP comes back unchanged when it has no video line or no H264 rtpmap. The ID search
     * covers every rtpmap line in the SDP.
     */
    internal fun preferH264(sdp: String): String {
        val lines = sdp.split("\r\n").toMutableList()
        val videoIdx = lines.indexOfFirst { it.startsWith("m=video") }
        if (videoIdx < 0) return sdp
        val h264Ids = lines.filter { it.startsWith("a=rtpmap:") && it.contains("H264", true) }
            .mapNotNull { Regex("a=rtpmap:(\\d+)\\s").find(it)?.groupValues?.get(1) }
        if (h264Ids.isEmpty()) return sdp
        val parts = lines[videoIdx].split(" ").toMutableList()
        // The first three tokens are m=video, the port and the protocol. Everything after them is
        // a payload type.
        val header = parts.take(3); val payloads = parts.drop(3).toMutableList()
        val rest = payloads.filter { it !in h264Ids }
        lines[videoIdx] = (header + h264Ids + rest).joinToString(" ")
        return lines.joinToString("\r\n")
    }

    fun dispose() {
        // The snapshot is taken first because disconnectAll empties the map.
        val open = connections.values.toList()
        disconnectAll()
        scope.cancel()
        // The queued disconnect coroutines no longer run, so each connection is closed here.
        open.forEach { conn ->
            conn.signaling?.close()
            conn.dataChannel?.close()
            conn.videoTrack?.removeSink(conn.renderer)
            conn.pc?.dispose()
        }
        // Errors from disposing the factory are swallowed, so this step never throws out of
        // dispose.
        try { if (::factory.isInitialized) factory.dispose() } catch (_: Exception) {}
    }
}
