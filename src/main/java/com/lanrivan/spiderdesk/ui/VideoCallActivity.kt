/*
 * Runs a one-to-one WebRTC video call screen. onCreate prepares the shared EGL context, both
 * renderers and WebRtcManager, asks for camera and microphone, and connects signaling, but the
 * peer connection is created only in startAfterPermission. Offers arriving before then are parked
 * in pendingOffer and replayed once pc exists. The caller sends an offer from startCall, the
 * callee answers in onOffer, and ICE candidates travel both ways through the signaling client.
 */
package com.lanrivan.spiderdesk.ui

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.lanrivan.spiderdesk.databinding.ActivityVideoCallBinding
import com.lanrivan.spiderdesk.rtc.SignalingClient
import com.lanrivan.spiderdesk.rtc.WebRtcManager
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

class VideoCallActivity : AppCompatActivity(), SignalingClient.Listener {

    private lateinit var binding: ActivityVideoCallBinding
    private lateinit var eglBase: EglBase
    private lateinit var rtc: WebRtcManager
    private lateinit var pc: PeerConnection
    private lateinit var signal: SignalingClient

    /**
     * The peer this call is with, set by startCall or by an incoming offer and read when local ICE
     * candidates are sent.
     */
    private var remoteId: String? = null
    /**
     * An offer (sender, SDP) that came before pc existed; a later early offer overwrites it.
     */
    private var pendingOffer: Pair<String, String>? = null

    /**
     * The callback ignores the granted map, so setup continues whatever the user chose.
     */
    private val requestPerms = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { startAfterPermission() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // One EGL context is shared by both renderers and by WebRtcManager.
        eglBase = EglBase.create()
        binding.local.init(eglBase.eglBaseContext, null)
        binding.local.setMirror(true)
        binding.remote.init(eglBase.eglBaseContext, null)

        rtc = WebRtcManager(this, eglBase).also { it.initFactory() }

        // request cam+mic
        requestPerms.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))

        // connect signaling
        val room = intent.getStringExtra("room") ?: "default"
        // Without an extra, the id is android- followed by the current millisecond count.
        val selfId = intent.getStringExtra("selfId") ?: "android-${System.currentTimeMillis()}"
        signal = SignalingClient("wss://signaling.example/ws", room, selfId, "", this)
        // Signaling connects before pc exists, which is why onOffer has to queue.
        signal.connect()
    }

    private fun startAfterPermission() {
        // Create peer with observer to forward ICE & receive tracks
        pc = rtc.createPeerConnection(object : PeerObserver() {
            override fun onIceCandidate(candidate: IceCandidate) {
                // Candidates gathered while remoteId is still null are dropped, not queued.
                remoteId?.let {
                    signal.sendCandidate(it, candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp)
                }
            }
            override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {
                // attach the received video track to the remote surface
                (receiver.track() as? VideoTrack)?.addSink(binding.remote)
            }
        })

        // start local
        rtc.startLocalMedia(binding.local)

        binding.btnCall.setOnClickListener { startCall() }
        binding.btnHangup.setOnClickListener { finish() }

        // Cleared before replay so the parked offer is handled once.
        pendingOffer?.let { (from, sdp) ->
            pendingOffer = null
            onOffer(from, sdp)
        }
    }

    private fun startCall() {
        // Falls back to peer-1; set before the offer so candidates produced after
        // setLocalDescription have an address.
        remoteId = intent.getStringExtra("remoteId") ?: "peer-1"
        val mc = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        }
        pc.createOffer(object : SdpObserverAdapter() {
            override fun onCreateSuccess(desc: SessionDescription) {
                // Setting the local description starts ICE gathering, whose candidates reach
                // remoteId through onIceCandidate.
                pc.setLocalDescription(SdpObserverAdapter(), desc)
                signal.sendOffer(remoteId!!, desc.description)
            }
        }, mc)
    }

    // SignalingClient.Listener
    override fun onOpen() {}
    override fun onFailure(t: Throwable) {}
    override fun onClosed() {}
    override fun onJoin(peerId: String) {}
    override fun onLeave(peerId: String) {}

    override fun onOffer(from: String, sdp: String) {
        // pc waits for the permission result while signaling is already live, so an offer can
        // arrive first.
        if (!::pc.isInitialized) {
            pendingOffer = from to sdp
            return
        }
        remoteId = from
        // The remote offer is applied before createAnswer; failures of either step reach the empty
        // adapter and do nothing.
        pc.setRemoteDescription(SdpObserverAdapter(),
            SessionDescription(SessionDescription.Type.OFFER, sdp))
        pc.createAnswer(object : SdpObserverAdapter() {
            override fun onCreateSuccess(desc: SessionDescription) {
                pc.setLocalDescription(SdpObserverAdapter(), desc)
                signal.sendAnswer(from, desc.description)
            }
        }, MediaConstraints())
    }

    override fun onAnswer(from: String, sdp: String) {
        pc.setRemoteDescription(SdpObserverAdapter(),
            SessionDescription(SessionDescription.Type.ANSWER, sdp))
    }

    override fun onCandidate(from: String, sdpMid: String?, sdpMLineIndex: Int, candidate: String) {
        pc.addIceCandidate(IceCandidate(sdpMid, sdpMLineIndex, candidate))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A failure in any step skips the steps after it without crashing, including a lateinit
        // field not yet set.
        runCatching {
            signal.disconnect()
            rtc.dispose()
            binding.local.release()
            binding.remote.release()
            eglBase.release()
        }
    }

    // minimal PeerObserver base to reduce boilerplate
    open class PeerObserver : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onSignalingChange(state: PeerConnection.SignalingState) {}
        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(dc: DataChannel) {}
        override fun onRenegotiationNeeded() {}
        override fun onAddTrack(
            receiver: RtpReceiver,
            streams: Array<out MediaStream>
        ) {
        }
    }

    /**
     * Empty SdpObserver so callers override only onCreateSuccess; the other three callbacks do
     * nothing.
     */
    open class SdpObserverAdapter : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String) {}
        override fun onSetFailure(error: String) {}
    }
}
