/*
 * Holds a single PeerConnection and its ordered control data channel, built from a factory that
 * includes a Java audio device module and the internal tracer. initFactory must run before
 * createPeerConnection, because the lateinit factory throws if it is read unset.
 * createPeerConnection must in turn precede createDataChannel; until then createDataChannel and
 * sendData do nothing, because their targets are null. preferCodecInSdp works on SDP text alone
 * and needs no connection. dispose closes the connection and frees the factory.
 */
package com.lanrivan.spiderdesk.rtc

import android.content.Context
import java.nio.ByteBuffer
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

class WebRtcManager(
    private val context: Context,
    private val eglBase: EglBase
) {
    /**
     * Readable from outside but assigned only by initFactory. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var peerConnectionFactory: PeerConnectionFactory
        private set

    private var peerConnection: PeerConnection? = null
    private var dataChannel: DataChannel? = null

    private var capturer: VideoCapturer? = null
    private var surfaceHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null

    /** 원하는 ICE 서버들 — 필요하면 환경변수/설정에서 주입하세요 */
    private val iceServers: List<PeerConnection.IceServer> = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
        // 예시 TURN (본인 환경에 맞게 교체)
        PeerConnection.IceServer.builder("turn:turn.example:3478?transport=udp")
            .setUsername("YOUR_TURN_USERNAME").setPassword("YOUR_TURN_PASSWORD")
            .createIceServer(),
        PeerConnection.IceServer.builder("turn:turn.example:3478?transport=tcp")
            .setUsername("YOUR_TURN_USERNAME").setPassword("YOUR_TURN_PASSWORD")
            .createIceServer()
    )

    /** Application에서 1회만 호출되어야 안전 */
    fun initFactory() {
        val initOptions = PeerConnectionFactory.InitializationOptions.builder(context)
            .setEnableInternalTracer(true)    // 개발 중엔 디버깅 위해 켜두면 유용
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initOptions)

        // The application context keeps the audio module from referencing a shorter-lived context.
        val audioModule = JavaAudioDeviceModule.builder(context.applicationContext)
            .createAudioDeviceModule()

        val encoderFactory = DefaultVideoEncoderFactory(
            eglBase.eglBaseContext,
            /* enableIntelVp8Encoder */ true,
            /* enableH264HighProfile */ true
        )
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(audioModule)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()
    }

    /**
     * PeerConnection 생성
     * - Unified Plan (a=mid 필요)
     * - rtcp-mux 필수
     * - TURN 포함
     */
    fun createPeerConnection(observer: PeerConnection.Observer): PeerConnection {
        val config = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            // TCP candidates are gathered in addition to UDP ones.
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        // Each call replaces the stored connection. A null result from the factory throws
        // IllegalStateException via error.
        peerConnection = peerConnectionFactory.createPeerConnection(config, observer)
            ?: error("PeerConnection create failed")
        return peerConnection!!
    }

    /**
     * 로컬 미디어(비디오/오디오) 설정
     * - 현재는 PeerConnection 생성 여부만 확인한다
     */
    fun startLocalMedia(localRenderer: SurfaceViewRenderer) {
        // Throws IllegalStateException when createPeerConnection has not run yet.
        checkNotNull(peerConnection) { "PeerConnection not created" }
    }

    fun stopLocalMedia() {
    }

    fun dispose() {
        stopLocalMedia()
        // The connection is closed and forgotten. The factory is then disposed only if initFactory
        // ever assigned it.
        peerConnection?.close()
        peerConnection = null
        if (::peerConnectionFactory.isInitialized) {
            peerConnectionFactory.dispose()
        }
    }

    /** 순서 보장되는 "control" DataChannel 생성. Kotlin에서는 setter 대신 apply로 설정 */
    fun createDataChannel() {
        val init = DataChannel.Init().apply {
            ordered = true
            // negotiated = false announces the channel to the peer in-band, instead of requiring
            // both sides to create it with the same ID.
            negotiated = false
        }
        // Without a PeerConnection, dataChannel stays null and the observer below is not
        // registered.
        dataChannel = peerConnection?.createDataChannel("control", init)
        dataChannel?.registerObserver(object : DataChannel.Observer {
            override fun onBufferedAmountChange(amount: Long) {}
            override fun onStateChange() {}
            override fun onMessage(buffer: DataChannel.Buffer) {
                // 수신 메시지는 처리하지 않음
            }
        })
    }

    fun sendData(message: String) {
        val buf = ByteBuffer.wrap(message.toByteArray(Charsets.UTF_8))
        // Sent as a UTF-8 text message, since the binary flag is false. Nothing is sent when no
        // channel exists.
        dataChannel?.send(DataChannel.Buffer(buf, false))
    }

    /**
     * 저지연 전송을 위한 SDP 후처리 예시:
     * - 기본값 H264 우선
     */
    fun preferCodecInSdp(sdp: String, codec: String = "H264"): String {
        // 매우 단순한 접근: m=video 라인의 payloads를 재배치
        val lines = sdp.split("\r\n").toMutableList()
        // This is the same reordering as preferH264 in SpiderWebRtcManager, but for any codec
        // name. The match is a case-insensitive substring, so codec vp8 finds a=rtpmap:96
        // VP8/90000.
        val mVideoIdx = lines.indexOfFirst { it.startsWith("m=video") }
        if (mVideoIdx < 0) return sdp

        // 간단하게 codec의 payload ID 찾기
        val payloadIds = lines
            .filter { it.startsWith("a=rtpmap:") && it.contains(codec, true) }
            .mapNotNull { Regex("""a=rtpmap:(\d+)\s""").find(it)?.groupValues?.get(1) }

        // The SDP comes back unchanged when no rtpmap line names the codec.
        if (payloadIds.isEmpty()) return sdp

        // m=video 라인 payload 재배치 (앞쪽 3개는 m=video/port/proto 이므로 유지)
        val parts = lines[mVideoIdx].split(" ").toMutableList()
        val head = parts.take(3) // m=video, port, proto
        val tail = parts.drop(3).toMutableList()
        // 찾은 codec payload를 앞으로
        val reordered = (payloadIds + tail.filter { it !in payloadIds })
        // For example, with found IDs [100] and payload types 96 98 100, the line ends in 100 96
        // 98.
        lines[mVideoIdx] = (head + reordered).joinToString(" ")

        return lines.joinToString("\r\n")
    }
}
