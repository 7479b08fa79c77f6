/*
 * Drives a single voice or video call: WebRTC objects and call identifiers live in mutable fields,
 * and a CallUiState is published through a StateFlow for the UI to read. initializeWebRtc has to
 * run first, because setupPeerConnection, the renderers and the offer and answer steps all go
 * through rtcManager, eglBase and peerConnection, and do nothing while those are null. A caller
 * goes initiateCall, setupPeerConnection, createOffer, then the service's createCall, then
 * observeRemoteAnswer. A callee goes answerCall, setupPeerConnection, observeRemoteOffer,
 * createAnswer, then the service's answerCall. The peer connection observer sends local ICE
 * candidates out and maps ICE state to the call status, and cleanup releases everything and leaves
 * the state at ENDED.
 */
package com.lanrivan.spiderdesk.feature.call

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.rtc.CallSignalingService
import com.lanrivan.spiderdesk.rtc.WebRtcManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * ViewModel managing call state for voice and video calls.
 * Coordinates WebRTC peer connection with the call signaling service.
 */
class CallViewModel @Inject constructor(
    application: Application,
    private val signalingService: CallSignalingService,
) : AndroidViewModel(application) {

    /**
     * Immutable snapshot of the screen; every update replaces _uiState.value with a copy() so
     * fields not named keep their values, while cleanup swaps in a fresh instance so defaults such
     * as isSpeakerOn = true and error = null come back.
     */
    data class CallUiState(
        val callStatus: CallStatus = CallStatus.IDLE,
        val isVideoCall: Boolean = false,
        val isAudioMuted: Boolean = false,
        val isSpeakerOn: Boolean = true,
        val isVideoEnabled: Boolean = true,
        val remotePeerName: String = "",
        val remotePeerProfileUrl: String? = null,
        val callDurationSeconds: Int = 0,
        val error: String? = null,
    )

    /**
     * Local status, separate from CallSignalingService.CallStatus; a caller moves OUTGOING_CALL to
     * RINGING to CONNECTED, a callee INCOMING_CALL to CONNECTED, ICE DISCONNECTED gives
     * RECONNECTING and FAILED gives ENDED, while IDLE appears only as the initial default.
     */
    enum class CallStatus {
        IDLE,
        OUTGOING_CALL,
        INCOMING_CALL,
        RINGING,
        CONNECTED,
        RECONNECTING,
        ENDED,
    }

    /**
     * Written both from coroutines and from peer connection callbacks, each time as a read of
     * value followed by a copy.
     */
    private val _uiState = MutableStateFlow(CallUiState())
    val uiState: StateFlow<CallUiState> = _uiState.asStateFlow()

    /**
     * Created by initializeWebRtc and setupPeerConnection and set back to null by cleanup; a
     * non-null eglBase is what marks the resources as initialized.
     */
    private var rtcManager: WebRtcManager? = null
    private var eglBase: EglBase? = null
    private var peerConnection: PeerConnection? = null

    /**
     * Key for every signaling call; on the caller path it holds the chat id, on the callee path
     * the call id passed to answerCall.
     */
    private var currentCallId: String? = null
    private var remotePeerId: String? = null
    private var isInitiator: Boolean = false

    // Track remote renderer for video
    private var remoteRenderer: SurfaceViewRenderer? = null
    /**
     * Kept so the remote track and the remote renderer can arrive in either order: whichever comes
     * second attaches the sink.
     */
    private var remoteVideoTrack: VideoTrack? = null

    /**
     * Initialize WebRTC resources. Call this before starting a call.
     */
    fun initializeWebRtc() {
        // Repeated calls do nothing while resources exist; after cleanup eglBase is null again, so
        // the next call builds a fresh EGL context and manager.
        if (eglBase != null) return

        eglBase = EglBase.create()
        // The manager gets the same EGL context that initLocalVideo and initRemoteVideo later pass
        // to their renderers, and its factory is set up before any peer connection is created.
        rtcManager = WebRtcManager(getApplication(), eglBase!!)
        rtcManager!!.initFactory()
    }

    /**
     * Initiate an outgoing call.
     * @param chatId The chat conversation ID
     * @param receiverId The user ID to call
     * @param receiverName Display name of receiver
     * @param receiverPhotoUrl Profile photo URL
     * @param isVideo True for video call, false for audio only
     */
    fun initiateCall(
        chatId: String,
        receiverId: String,
        receiverName: String,
        receiverPhotoUrl: String?,
        isVideo: Boolean,
    ) {
        // createOffer starts its own coroutine in viewModelScope, so failures inside it or in its
        // SDP callbacks do not reach this catch; they are handled there.
        viewModelScope.launch {
            try {
                // Set before the peer connection work so the outgoing screen shows at once, and
                // isVideoCall must be in place before createOffer, which reads it for the
                // constraints and the call type.
                _uiState.value = _uiState.value.copy(
                    callStatus = CallStatus.OUTGOING_CALL,
                    isVideoCall = isVideo,
                    remotePeerName = receiverName,
                    remotePeerProfileUrl = receiverPhotoUrl,
                )

                // Both ids must be set before createOffer, whose success path skips the createCall
                // write when either is null.
                currentCallId = chatId
                remotePeerId = receiverId
                isInitiator = true

                // Setup peer connection
                setupPeerConnection()

                // Create and send offer
                createOffer()

            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    callStatus = CallStatus.ENDED,
                    error = e.message,
                )
            }
        }
    }

    /**
     * Answer an incoming call.
     */
    fun answerCall(callId: String, callerName: String, callerPhotoUrl: String?) {
        // Same shape as initiateCall, but the remote side supplies the offer, so this path waits
        // for it instead of creating one.
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(
                    callStatus = CallStatus.INCOMING_CALL,
                    remotePeerName = callerName,
                    remotePeerProfileUrl = callerPhotoUrl,
                )

                // Must be set before observeRemoteOffer, which keys observeCall by it; with a null
                // id no offer is read and no answer is made.
                currentCallId = callId
                isInitiator = false

                // Setup peer connection
                setupPeerConnection()

                // Observe for offer from caller
                observeRemoteOffer()

            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    callStatus = CallStatus.ENDED,
                    error = e.message,
                )
            }
        }
    }

    /**
     * Decline an incoming call.
     */
    fun declineCall() {
        // The remote side is notified with rejectCall before local teardown. Without a call id,
        // or when the notice fails, only the local teardown runs.
        viewModelScope.launch {
            currentCallId?.let { runCatching { signalingService.rejectCall(it) } }
            cleanup()
        }
    }

    /**
     * End the current call.
     */
    fun endCall() {
        viewModelScope.launch {
            // Same pattern as declineCall with endCall as the notice; cleanup runs after the
            // signaling call returns or throws.
            currentCallId?.let { runCatching { signalingService.endCall(it) } }
            cleanup()
        }
    }

    /**
     * Toggle microphone mute.
     */
    fun toggleMute() {
        // Changes only the flag in the UI state; nothing in this method touches a media track.
        _uiState.value = _uiState.value.copy(
            isAudioMuted = !_uiState.value.isAudioMuted
        )
    }

    /**
     * Toggle speaker on/off.
     */
    fun toggleSpeaker() {
        _uiState.value = _uiState.value.copy(
            isSpeakerOn = !_uiState.value.isSpeakerOn
        )
    }

    /**
     * Toggle video on/off (for video calls).
     */
    fun toggleVideo() {
        // On audio calls the toggle is ignored, so isVideoEnabled keeps its current value.
        if (!_uiState.value.isVideoCall) return
        _uiState.value = _uiState.value.copy(
            isVideoEnabled = !_uiState.value.isVideoEnabled
        )
    }

    /**
     * Initialize local video renderer.
     */
    fun initLocalVideo(renderer: SurfaceViewRenderer) {
        // Without initialized WebRTC the renderer is left untouched and no local media starts; the
        // local preview is drawn mirrored, the remote one in initRemoteVideo is not.
        eglBase?.let { egl ->
            renderer.init(egl.eglBaseContext, null)
            renderer.setMirror(true)
            renderer.setEnableHardwareScaler(true)
            rtcManager?.startLocalMedia(renderer)
        }
    }

    /**
     * Initialize remote video renderer.
     */
    fun initRemoteVideo(renderer: SurfaceViewRenderer) {
        eglBase?.let { egl ->
            renderer.init(egl.eglBaseContext, null)
            renderer.setMirror(false)
            renderer.setEnableHardwareScaler(true)
            // Stored so onAddTrack can attach a track that arrives after this renderer is ready.
            remoteRenderer = renderer

            // If we already have a track, attach it
            remoteVideoTrack?.addSink(renderer)
        }
    }

    private fun setupPeerConnection() {
        // Only ICE connection changes, local ICE candidates and added tracks are acted on; the
        // other callbacks are left empty.
        val observer = object : PeerConnection.Observer {
            override fun onSignalingChange(newState: PeerConnection.SignalingState) {}

            // For example DISCONNECTED shows RECONNECTING and a later CONNECTED returns to
            // CONNECTED; FAILED sets ENDED with a fixed message, and states such as CHECKING or
            // CLOSED leave the status as it is.
            override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
                when (newState) {
                    PeerConnection.IceConnectionState.CONNECTED -> {
                        _uiState.value = _uiState.value.copy(
                            callStatus = CallStatus.CONNECTED
                        )
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED -> {
                        _uiState.value = _uiState.value.copy(
                            callStatus = CallStatus.RECONNECTING
                        )
                    }
                    PeerConnection.IceConnectionState.FAILED -> {
                        _uiState.value = _uiState.value.copy(
                            callStatus = CallStatus.ENDED,
                            error = "Connection failed"
                        )
                    }
                    else -> {}
                }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {}

            override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}

            // Each gathered candidate is sent as its own write keyed by the call id; one gathered
            // while currentCallId is null is dropped.
            override fun onIceCandidate(candidate: IceCandidate) {
                viewModelScope.launch {
                    currentCallId?.let { callId ->
                        signalingService.addIceCandidate(callId, candidate)
                    }
                }
            }

            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}

            override fun onAddStream(stream: MediaStream) {}

            override fun onRemoveStream(stream: MediaStream) {}

            override fun onDataChannel(dataChannel: DataChannel) {}

            override fun onRenegotiationNeeded() {}

            // Takes only the first video track of the first stream; with no streams or no video
            // tracks nothing changes, and audio tracks are not handled here.
            override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {
                // Attach the first remote video track
                if (streams.isNotEmpty()) {
                    val stream = streams[0]
                    if (stream.videoTracks.isNotEmpty()) {
                        val videoTrack = stream.videoTracks[0]
                        remoteVideoTrack = videoTrack
                        remoteRenderer?.let { videoTrack.addSink(it) }
                    }
                }
            }
        }

        // A null rtcManager leaves peerConnection null, and every later offer, answer or
        // description step then silently does nothing.
        peerConnection = rtcManager?.createPeerConnection(observer)
    }

    private fun createOffer() {
        viewModelScope.launch {
            // Audio is always requested from the remote side, video only when isVideoCall is true
            // at the moment the offer is built.
            val constraints = org.webrtc.MediaConstraints().apply {
                mandatory.add(org.webrtc.MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                if (_uiState.value.isVideoCall) {
                    mandatory.add(org.webrtc.MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
                }
            }

            // Chain of callbacks: the offer is created, set as the local description, and only
            // after that succeeds is it written through createCall, the state moved to RINGING and
            // the answer watched.
            peerConnection?.createOffer(object : org.webrtc.SdpObserver {
                override fun onCreateSuccess(sdp: SessionDescription) {
                    sdp.let {
                        peerConnection?.setLocalDescription(object : org.webrtc.SdpObserver {
                            override fun onCreateSuccess(sdp: SessionDescription) {}
                            override fun onSetSuccess() {
                                // Send offer through the signaling service
                                viewModelScope.launch {
                                    // A failed write ends the call with its message, as a failed
                                    // start does in initiateCall.
                                    try {
                                        // Needs both ids; if either is null nothing is written and
                                        // the status stays OUTGOING_CALL.
                                        currentCallId?.let { callId ->
                                            remotePeerId?.let { receiverId ->
                                                signalingService.createCall(
                                                    chatId = callId,
                                                    receiverId = receiverId,
                                                    callType = if (_uiState.value.isVideoCall)
                                                        CallSignalingService.CallType.VIDEO
                                                    else
                                                        CallSignalingService.CallType.AUDIO,
                                                    offerSdp = it
                                                )
                                                // Reached only when createCall returns without
                                                // throwing, and the answer watch starts after the
                                                // call session has been written.
                                                _uiState.value = _uiState.value.copy(
                                                    callStatus = CallStatus.RINGING
                                                )

                                                // Observe for answer
                                                observeRemoteAnswer()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        _uiState.value = _uiState.value.copy(
                                            callStatus = CallStatus.ENDED,
                                            error = e.message,
                                        )
                                    }
                                }
                            }
                            override fun onCreateFailure(error: String) {}
                            override fun onSetFailure(error: String) {}
                        }, it)
                    }
                }

                override fun onSetSuccess() {}
                // A failed offer records the message but leaves callStatus unchanged.
                override fun onCreateFailure(error: String) {
                    _uiState.value = _uiState.value.copy(error = error)
                }
                override fun onSetFailure(error: String) {}
            }, constraints)
        }
    }

    private fun observeRemoteOffer() {
        viewModelScope.launch {
            // The first emission of the call session that carries an offer sets the remote
            // description, then creates an answer (the answer's own write comes back with the same
            // offer, so answering each emission would answer again without end).
            currentCallId?.let { callId ->
                signalingService.observeCall(callId).filter { it?.offer != null }.take(1).collect { session ->
                    session?.offer?.let { offer ->
                        val sdp = SessionDescription(SessionDescription.Type.OFFER, offer)
                        // The answer is created only in onSetSuccess, because an answer can be
                        // made only once the remote offer is applied.
                        peerConnection?.setRemoteDescription(object : org.webrtc.SdpObserver {
                            override fun onCreateSuccess(sdp: SessionDescription) {}
                            override fun onSetSuccess() {
                                // Create answer
                                createAnswer()
                            }
                            override fun onCreateFailure(error: String) {}
                            override fun onSetFailure(error: String) {}
                        }, sdp)
                    }
                }
            }
        }
    }

    /**
     * Default constraints are passed; the answer follows the media sections that the applied offer
     * contains.
     */
    private fun createAnswer() {
        peerConnection?.createAnswer(object : org.webrtc.SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) {
                sdp.let {
                    peerConnection?.setLocalDescription(object : org.webrtc.SdpObserver {
                        override fun onCreateSuccess(sdp: SessionDescription) {}
                        override fun onSetSuccess() {
                            // Send answer through the signaling service
                            viewModelScope.launch {
                                try {
                                    // CONNECTED is set once the answer write returns, before ICE
                                    // has connected; the ICE callback later sets or changes the
                                    // status again.
                                    currentCallId?.let { callId ->
                                        signalingService.answerCall(callId, it)
                                        _uiState.value = _uiState.value.copy(
                                            callStatus = CallStatus.CONNECTED
                                        )
                                    }
                                } catch (e: Exception) {
                                    _uiState.value = _uiState.value.copy(
                                        callStatus = CallStatus.ENDED,
                                        error = e.message,
                                    )
                                }
                            }
                        }
                        override fun onCreateFailure(error: String) {}
                        override fun onSetFailure(error: String) {}
                    }, it)
                }
            }

            override fun onSetSuccess() {}
            // A failed answer records the message but leaves callStatus unchanged.
            override fun onCreateFailure(error: String) {
                _uiState.value = _uiState.value.copy(error = error)
            }
            override fun onSetFailure(error: String) {}
        }, org.webrtc.MediaConstraints())
    }

    /**
     * Collects every emission with no take(1), because the answer shows up in a later update of
     * the session; for example an emission holding only the offer does nothing, and a later one
     * holding the answer applies it as the remote description.
     */
    private fun observeRemoteAnswer() {
        viewModelScope.launch {
            currentCallId?.let { callId ->
                signalingService.observeCall(callId).collect { session ->
                    // A declined call ends on the caller's side too.
                    if (session?.status == CallSignalingService.CallStatus.REJECTED) cleanup()
                    session?.answer?.let { answer ->
                        val sdp = SessionDescription(SessionDescription.Type.ANSWER, answer)
                        peerConnection?.setRemoteDescription(object : org.webrtc.SdpObserver {
                            override fun onCreateSuccess(sdp: SessionDescription) {}
                            override fun onSetSuccess() {
                                _uiState.value = _uiState.value.copy(
                                    callStatus = CallStatus.CONNECTED
                                )
                            }
                            override fun onCreateFailure(error: String) {}
                            override fun onSetFailure(error: String) {}
                        }, sdp)
                    }
                }
            }
        }
    }

    /**
     * The manager is disposed before the EGL context it was built on is released, and the state
     * becomes a fresh CallUiState with ENDED, which also clears the error and peer details.
     */
    private fun cleanup() {
        rtcManager?.dispose()
        rtcManager = null
        peerConnection = null
        // The remote track and renderer belong to the disposed connection and EGL context, so a
        // next call in this ViewModel starts without them.
        remoteVideoTrack = null
        remoteRenderer = null
        eglBase?.release()
        eglBase = null
        _uiState.value = CallUiState(callStatus = CallStatus.ENDED)
    }

    /**
     * Only local teardown runs here; no endCall or rejectCall notice is sent to the remote side.
     */
    override fun onCleared() {
        super.onCleared()
        cleanup()
    }
}
